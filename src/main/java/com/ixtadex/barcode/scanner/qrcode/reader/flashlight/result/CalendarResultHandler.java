/*
 * Builds the display text for a scanned calendar event. getDisplayContents walks the fields in a
 * fixed order: title, start, end, location, organizer, each attendee, then description. Each
 * non-empty value becomes one labelled line, with a newline added only when text already exists,
 * so missing fields leave no blank lines. The format helper turns timestamps into locale date or
 * date-time text and returns null for negative ones, which the caller skips as absent.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.result;

import android.app.Activity;

import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.R;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils.Utils;

import java.text.DateFormat;

public class CalendarResultHandler extends ResultHandler {

  private static final String TAG = "CalendarResultHandler";

  private static final int[] buttons = { R.string.button_add_calendar };

  public CalendarResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }
    
  @Override
  public CharSequence getDisplayContents() {
    CalendarParsedResult calResult = (CalendarParsedResult) getResult();
    StringBuilder result = new StringBuilder(100);
    
    // Every block repeats the same rule: skip empty values and prefix a newline only when
    // something is already written, so the first field shown never starts with a newline.
    if (!Utils.isNullOrEmpty(calResult.getSummary())) {
      if (result.length() > 0) {
        result.append("\n");
      }
      result.append(getActivity().getString(R.string.title_text)).append(": ").append(calResult.getSummary());
    }
    long start = calResult.getStartTimestamp();
    String startString = format(calResult.isStartAllDay(), start);
    if (!Utils.isNullOrEmpty(startString)) {
      if (result.length() > 0) {
        result.append("\n");
      }
      result.append(getActivity().getString(R.string.start_date_text)).append(": ").append(startString);
    }
    long end = calResult.getEndTimestamp();
    // A negative end timestamp means the event has no end, so the whole end block is skipped.
    if (end >= 0L) {
      // An all-day end date is exclusive, so show the day before it
      if (calResult.isEndAllDay() && start != end) {
        // 86400000 ms is one day (24 × 60 × 60 × 1000). For an all-day event starting at day D
        // with end stored as midnight of D+2, the shown end is D+1. When start equals end, no day
        // is taken off, so the end never shows earlier than the start.
        end -= 86400000L;
      }
      String endString = format(calResult.isEndAllDay(), end);
      if (!Utils.isNullOrEmpty(endString)) {
        if (result.length() > 0) {
          result.append("\n");
        }
        result.append(getActivity().getString(R.string.end_date_text)).append(": ").append(endString);
      }
    }
    if (!Utils.isNullOrEmpty(calResult.getLocation())) {
      if (result.length() > 0) {
        result.append("\n");
      }
      result.append(getActivity().getString(R.string.location_text)).append(": ").append(calResult.getLocation());
    }
    if (!Utils.isNullOrEmpty(calResult.getOrganizer())) {
      if (result.length() > 0) {
        result.append("\n");
      }
      result.append(getActivity().getString(R.string.organizer_text)).append(": ").append(calResult.getOrganizer());
    }
    String[] attendees = calResult.getAttendees();
    // A null attendee list adds nothing; null or empty entries inside it are skipped one by one.
    if (attendees != null) {
      for (String attendee : attendees) {
        if (!Utils.isNullOrEmpty(attendee)) {
          if (result.length() > 0) {
            result.append("\n");
          }
          result.append(getActivity().getString(R.string.attendee_text)).append(": ").append(attendee);
        }
      }
    }
    if (!Utils.isNullOrEmpty(calResult.getDescription())) {
      if (result.length() > 0) {
        result.append("\n");
      }
      result.append(getActivity().getString(R.string.description_text)).append(": ").append(calResult.getDescription());
    }
    return result.toString();
  }

  private static String format(boolean allDay, long date) {
    if (date < 0L) {
      return null;
    }
    // All-day values show only the date, others show date and time, both in MEDIUM style with the
    // default locale and time zone.
    DateFormat format = allDay ? DateFormat.getDateInstance(DateFormat.MEDIUM) :
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    // The long is boxed to a Long, and DateFormat reads a Number as milliseconds since the epoch.
    return format.format(date);
  }
  
}

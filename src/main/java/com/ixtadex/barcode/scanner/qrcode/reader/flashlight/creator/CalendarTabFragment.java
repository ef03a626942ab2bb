/*
 * Builds a calendar-event QR code from a title, a start, an end and a location. Tapping the start
 * or end field opens a date dialog and then a time dialog. Each pick stores zero-padded text
 * pieces in fields and the raw values in a Calendar, which also gives the dialogs their starting
 * values. Create checks that all four fields are filled, joins the stored pieces into VEVENT text
 * and passes it to the host CreatorActivity. The returned bitmap is kept for save and share, and
 * it is shown by swapping the input card for the done layout; showCreateQRCodeElements and
 * isQRCodeCreated let other code undo that swap and query it.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.creator;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.CreatorActivity;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.R;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils.Utils;

import java.text.DateFormat;
import java.util.Calendar;

public class CalendarTabFragment extends Fragment {

    /**
     * These three views stay null until onViewCreated looks them up, which is why every visibility
     * method checks them for null first.
     */
    private CardView cvCreateQRCode;
    private LinearLayout layoutCreateQRCodeDone;
    private ImageView imageQRCode;

    /**
     * Set in onAttach. The create and save handlers cast it to CreatorActivity, so the host
     * activity must be of that type.
     */
    private Context context;
    /**
     * Holds the bitmap from the latest successful create. Save and share use whatever it holds at
     * the moment they are clicked.
     */
    private Bitmap result;

    /**
     * Holds the start date and time. It begins at the current moment, and its fields give the
     * dialogs their starting values, so reopening the pickers shows the last choice.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Same role as calendar, but for the end, and it is kept separately from the start.
     */
    private Calendar calendarEnd = Calendar.getInstance();
    /**
     * Zero-padded text pieces used to build DTSTART. Each stays null until the matching dialog
     * sets it.
     */
    private String selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;
    /**
     * The same pieces for DTEND, filled only by the end-field dialogs.
     */
    private String selectedEndYear, selectedEndMonth, selectedEndDay, selectedEndHour, selectedEndMinute;

    /**
     * Plain factory that takes no arguments and sets no Bundle.
     */
    public static CalendarTabFragment newInstance() {
        return new CalendarTabFragment();
    }

    public CalendarTabFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_calendar_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in fields so that showOrHideElements, showCreateQRCodeElements and isQRCodeCreated
        // can reach them later.
        cvCreateQRCode = view.findViewById(R.id.cvCreateQRCode);
        layoutCreateQRCodeDone = view.findViewById(R.id.lytCreateQRCodeDone);
        imageQRCode = view.findViewById(R.id.imageQRCode);

        // Declared final so the anonymous listeners below can read and write these fields.
        final EditText etCalendarTitle = view.findViewById(R.id.etCalendarTitle);
        final EditText etCalendarStartTime = view.findViewById(R.id.etCalendarStartTime);
        final EditText etCalendarEndTime = view.findViewById(R.id.etCalendarEndTime);
        final EditText etCalendarLocation = view.findViewById(R.id.etCalendarLocation);

        // The time dialog is created inside onDateSet, so it opens only after a date has been
        // confirmed.
        etCalendarStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePickerDialog gives a zero-based month, so picking March delivers 2. The code
                // adds one to get "03" but passes the raw 2 to the Calendar.
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The year is not padded; for example, 2024 stays "2024".
                        selectedYear = String.valueOf(year);
                        // iCalendar date-time fields are two digits wide
                        if (month + 1 < 10) {
                            selectedMonth = "0" + (month + 1);
                        } else {
                            selectedMonth = String.valueOf(month + 1);
                        }
                        if (dayOfMonth < 10) {
                            selectedDay = "0" + dayOfMonth;
                        } else {
                            selectedDay = String.valueOf(dayOfMonth);
                        }

                        // Calendar also counts months from zero, so the raw month from the dialog
                        // goes in unchanged.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Until a time is set, the field is empty, so create does not encode this
                        // date with the time of an earlier pick.
                        etCalendarStartTime.setText("");

                        // Opens at the Calendar's current hour and minute, and the final true asks
                        // for a 24-hour clock.
                        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // hourOfDay is already 0 to 23, so 9 becomes "09" and 14 stays
                                // "14".
                                if (hourOfDay < 10) {
                                    selectedHour = "0" + hourOfDay;
                                } else {
                                    selectedHour = String.valueOf(hourOfDay);
                                }
                                if (minute < 10) {
                                    selectedMinute = "0" + minute;
                                } else {
                                    selectedMinute = String.valueOf(minute);
                                }

                                // The Calendar is kept only for display and for the dialogs'
                                // starting values; the encoded text is built from the string
                                // pieces.
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, minute);

                                // The date dialog clears the field and only this fills it, after
                                // both dialogs. A non-empty start field therefore means the date
                                // and time strings come from one completed pick.
                                etCalendarStartTime.setText(DateFormat.getDateTimeInstance().format(calendar.getTime()));
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Works like the start handler but writes only the end strings and calendarEnd.
        etCalendarEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The same padding rules apply as for the start; for example, December 5
                        // gives "12" and "05".
                        selectedEndYear = String.valueOf(year);
                        // iCalendar date-time fields are two digits wide
                        if (month + 1 < 10) {
                            selectedEndMonth = "0" + (month + 1);
                        } else {
                            selectedEndMonth = String.valueOf(month + 1);
                        }
                        if (dayOfMonth < 10) {
                            selectedEndDay = "0" + dayOfMonth;
                        } else {
                            selectedEndDay = String.valueOf(dayOfMonth);
                        }

                        // Raw zero-based month, the same as for the start Calendar.
                        calendarEnd.set(Calendar.YEAR, year);
                        calendarEnd.set(Calendar.MONTH, month);
                        calendarEnd.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Until a time is set, the field is empty, so create does not encode this
                        // date with the time of an earlier pick.
                        etCalendarEndTime.setText("");

                        // Opens at the end Calendar's own hour and minute, using a 24-hour clock.
                        new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // For example, 7 becomes "07".
                                if (hourOfDay < 10) {
                                    selectedEndHour = "0" + hourOfDay;
                                } else {
                                    selectedEndHour = String.valueOf(hourOfDay);
                                }
                                if (minute < 10) {
                                    selectedEndMinute = "0" + minute;
                                } else {
                                    selectedEndMinute = String.valueOf(minute);
                                }

                                // Updated before the field text so that the shown value includes
                                // the new time.
                                calendarEnd.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendarEnd.set(Calendar.MINUTE, minute);

                                // The displayed text uses the locale's default date-time format
                                // and is not parsed again; create only checks that it is not
                                // empty.
                                etCalendarEndTime.setText(DateFormat.getDateTimeInstance().format(calendarEnd.getTime()));
                            }
                        }, calendarEnd.get(Calendar.HOUR_OF_DAY), calendarEnd.get(Calendar.MINUTE), true).show();
                    }
                }, calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH), calendarEnd.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Save and share belong to the done layout and work on result.
        Button createButton = view.findViewById(R.id.btnCreateQRCode);
        Button saveButton = view.findViewById(R.id.btnSaveQRCode);
        Button shareButton = view.findViewById(R.id.btnShareQRCode);

        // The field texts are used only for the emptiness check; the date and time values come
        // from the selected strings.
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String summary = etCalendarTitle.getText().toString();
                String startTime = etCalendarStartTime.getText().toString();
                String endTime = etCalendarEndTime.getText().toString();
                String location = etCalendarLocation.getText().toString();

                // If any one of the four fails Utils.isNullOrEmpty, a toast is shown instead of a
                // code.
                if (!Utils.isNullOrEmpty(summary)
                        && !Utils.isNullOrEmpty(startTime)
                        && !Utils.isNullOrEmpty(endTime)
                        && !Utils.isNullOrEmpty(location)) {

                    // Times are laid out as yyyyMMdd, then T, then HHmm, with seconds fixed at 00,
                    // and no Z, since the pickers give local time. Example: month 3, day 7 at 9:05
                    // gives "0307T090500" after the year.
                    // Summary and location are inserted exactly as typed.
                    String content = "BEGIN:VEVENT\n"
                            + "SUMMARY:" + summary + "\n"
                            + "DTSTART:" + selectedYear + selectedMonth + selectedDay + "T" + selectedHour + selectedMinute + "00" + "\n"
                            + "DTEND:" + selectedEndYear + selectedEndMonth + selectedEndDay + "T" + selectedEndHour + selectedEndMinute + "00" + "\n"
                            + "LOCATION:" + location + "\n"
                            + "END:VEVENT";

                    // The type strings choose how the host activity encodes the text, and the
                    // returned bitmap replaces any earlier result.
                    result = ((CreatorActivity) context).createQRCode("TEXT_TYPE", "CALENDAR", content);

                    // Passes the new bitmap directly, so the image view shows exactly what save
                    // and share will use.
                    showOrHideElements(result);
                } else {
                    // Nothing changes on screen except the toast, and result keeps its earlier
                    // bitmap.
                    Toast.makeText(context, getString(R.string.create_null_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // "Calendar_" is handed to saveQRCode together with the current bitmap.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CreatorActivity) context).saveQRCode(result, "Calendar_");
            }
        });

        // Shares whatever bitmap result holds at the time of the click.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.shareQRCode(context, result);
            }
        });

    }

    /**
     * Hides the input card, shows the done layout and places the bitmap in the image view. Each
     * step is skipped if its view is null.
     */
    private void showOrHideElements(Bitmap result) {
        if (cvCreateQRCode != null) {
            cvCreateQRCode.setVisibility(View.GONE);
        }

        if (layoutCreateQRCodeDone != null) {
            layoutCreateQRCodeDone.setVisibility(View.VISIBLE);
        }

        if (imageQRCode != null) {
            imageQRCode.setImageBitmap(result);
        }
    }

    /**
     * Reverses the swap but leaves the image view and result untouched, so the previous bitmap is
     * still there for save and share.
     */
    public void showCreateQRCodeElements() {
        if (cvCreateQRCode != null) {
            cvCreateQRCode.setVisibility(View.VISIBLE);
        }

        if (layoutCreateQRCodeDone != null) {
            layoutCreateQRCodeDone.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the card is not VISIBLE and the done layout is not GONE. After
     * showOrHideElements this is true; after showCreateQRCodeElements, or when a view is null, it
     * is false.
     */
    public boolean isQRCodeCreated() {
        if (cvCreateQRCode != null
                && cvCreateQRCode.getVisibility() != View.VISIBLE
                && layoutCreateQRCodeDone != null
                && layoutCreateQRCodeDone.getVisibility() != View.GONE) {

            return true;
        }

        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Storing the context here gives the click handlers a CreatorActivity to cast and call.
        this.context = context;
    }
}

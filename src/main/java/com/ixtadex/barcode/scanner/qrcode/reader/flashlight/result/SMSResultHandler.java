/*
 * Builds the display text for an SMS scan. Each recipient number is formatted by the platform and
 * shown as a labelled line, followed by the subject and the message body. Null or empty values are
 * skipped, and newlines go only between lines.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.result;

import android.app.Activity;
import android.telephony.PhoneNumberUtils;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.R;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils.Utils;

public class SMSResultHandler extends ResultHandler {

  private static final int[] buttons = { R.string.button_sms, R.string.button_mms };

  public SMSResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }

  @Override
  public CharSequence getDisplayContents() {
    SMSParsedResult smsResult = (SMSParsedResult) getResult();
    String[] numbers = smsResult.getNumbers();
    // Formatting fills a parallel array of the same length, so each formatted entry lines up with
    // its source number by index.
    String[] formattedNumbers = new String[numbers.length];
    for (int i = 0; i < numbers.length; i++) {
      // Uses the platform's number formatting; any null or empty result is left out by the check
      // in the loop below.
      formattedNumbers[i] = PhoneNumberUtils.formatNumber(numbers[i]);
    }
    // The capacity of 50 is only a starting size; the builder grows as needed.
    StringBuilder result = new StringBuilder(50);
    for (String number : formattedNumbers) {
      if (!Utils.isNullOrEmpty(number)) {
        if (result.length() > 0) {
          result.append("\n");
        }
        result.append(getActivity().getString(R.string.tel_text)).append(": ").append(number);
      }
    }
    if (!Utils.isNullOrEmpty(smsResult.getSubject())) {
      if (result.length() > 0) {
        result.append("\n");
      }
      result.append(getActivity().getString(R.string.subject_text)).append(": ").append(smsResult.getSubject());
    }
    if (!Utils.isNullOrEmpty(smsResult.getBody())) {
      if (result.length() > 0) {
        result.append("\n");
      }
      result.append(getActivity().getString(R.string.message_text)).append(": ").append(smsResult.getBody());
    }
    return result.toString();
  }
}

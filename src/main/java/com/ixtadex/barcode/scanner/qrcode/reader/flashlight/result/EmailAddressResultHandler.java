/*
 * Builds the display text for a scanned email. It writes each To address with a label, then the CC
 * and BCC addresses, then the subject and body, one line each. Null or empty values are skipped,
 * and newlines go only between lines. A null parsed result yields an empty string.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.result;

import android.app.Activity;

import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.R;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils.Utils;

public class EmailAddressResultHandler extends ResultHandler {

  private static final int[] buttons = {
    R.string.button_email, R.string.button_add_contact
  };

  public EmailAddressResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }

  @Override
  public CharSequence getDisplayContents() {
    EmailAddressParsedResult emailResult = (EmailAddressParsedResult) getResult();
    // Grows by concat; each step adds a newline first only when text already exists, so the result
    // never starts or ends with one.
    String result = "";
    if(emailResult != null) {
      // The To, CC and BCC arrays may be null, so each is checked before it is looped over.
      if (emailResult.getTos() != null) {
        for (String to : emailResult.getTos()){
          if (!Utils.isNullOrEmpty(to)) {
            if (result.length() > 0) {
              result = result.concat("\n");
            }
            result = result.concat(getActivity().getString(R.string.mail_to_text) + ": " + to);
          }
        }
      }
      if (emailResult.getCCs() != null) {
        for (String cc : emailResult.getCCs()){
          if (!Utils.isNullOrEmpty(cc)) {
            if (result.length() > 0) {
              result = result.concat("\n");
            }
            // CC and BCC addresses are appended as bare addresses, with no label in front.
            result = result.concat(cc);
          }
        }
      }
      if (emailResult.getBCCs() != null) {
        for (String bcc : emailResult.getBCCs()){
          if (!Utils.isNullOrEmpty(bcc)) {
            if (result.length() > 0) {
              result = result.concat("\n");
            }
            result = result.concat(bcc);
          }
        }
      }
      if (!Utils.isNullOrEmpty(emailResult.getSubject())) {
        if (result.length() > 0) {
          result = result.concat("\n");
        }
        result = result.concat(getActivity().getString(R.string.subject_text) + ": " + emailResult.getSubject());
      }
      if (!Utils.isNullOrEmpty(emailResult.getBody())) {
        if (result.length() > 0) {
          result = result.concat("\n");
        }
        result = result.concat(getActivity().getString(R.string.message_text) + ": " + emailResult.getBody());
      }

    }
    return result;

  }
}

/*
 * Shows a phone result as a single line: the localized tel_text label, a colon and a space, then
 * the number as PhoneNumberUtils.formatNumber formats it.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.result;

import android.app.Activity;
import android.telephony.PhoneNumberUtils;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.R;

public final class TelResultHandler extends ResultHandler {

  public TelResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }

  /**
   * One "label: number" line. ResultActivity splits it on ": " to get the number back.
   */
  @Override
  public CharSequence getDisplayContents() {
    // The cast requires this handler to be built with a TelParsedResult; any other ParsedResult
    // throws ClassCastException here.
    TelParsedResult telResult = (TelParsedResult) getResult();
    return getActivity().getString(R.string.tel_text) + ": " + PhoneNumberUtils.formatNumber(telResult.getNumber());
  }
}

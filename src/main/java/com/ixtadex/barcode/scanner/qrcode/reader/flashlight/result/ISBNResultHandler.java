/*
 * Hands the activity, parsed result and raw decoder Result to ResultHandler's three-argument
 * constructor and keeps the inherited display text.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public final class ISBNResultHandler extends ResultHandler {

  public ISBNResultHandler(Activity activity, ParsedResult result, Result rawResult) {
    super(activity, result, rawResult);
  }
}

/*
 * Passes the activity and parsed result to ResultHandler and adds no behavior of its own.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public final class URIResultHandler extends ResultHandler {

  public URIResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }
}

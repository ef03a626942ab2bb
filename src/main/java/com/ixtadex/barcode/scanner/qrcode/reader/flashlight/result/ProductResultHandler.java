/*
 * Handles product-code scans with the base handler's behaviour, passing the raw scan result as
 * well as the parsed one.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public class ProductResultHandler extends ResultHandler {

  public ProductResultHandler(Activity activity, ParsedResult result, Result rawResult) {
    super(activity, result, rawResult);
  }

}

package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Base of the per-type handlers: holds the parsed result and the activity that shows it.
 */
public abstract class ResultHandler {

  private final ParsedResult result;
  private final Activity activity;

  ResultHandler(Activity activity, ParsedResult result) {
    this.result = result;
    this.activity = activity;
  }

  /**
   * The raw Result is taken for the handlers that are built with it; nothing here reads it.
   */
  ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
    this(activity, result);
  }

  public final ParsedResult getResult() {
    return result;
  }

  final Activity getActivity() {
    return activity;
  }

  /**
   * By default the parsed result's own display text.
   */
  public CharSequence getDisplayContents() {
    return result.getDisplayResult();
  }
}

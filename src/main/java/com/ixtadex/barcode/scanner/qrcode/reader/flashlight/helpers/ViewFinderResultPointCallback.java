/*
 * Passes each candidate point the ZXing decoder reports on to the view finder, so the overlay can
 * mark the points found while decoding.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.helpers;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.widget.ViewFinderView;

/**
 * A simple wrapper class for setting possible result points to the
 * ViewFinderView
 *
 */
public final class ViewFinderResultPointCallback implements ResultPointCallback {

  private final ViewFinderView viewFinderView;

  public ViewFinderResultPointCallback(ViewFinderView viewFinderView) {
    this.viewFinderView = viewFinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    // Called once per reported point, and the point is handed over unchanged.
    viewFinderView.addPossibleResultPoint(point);
  }

}

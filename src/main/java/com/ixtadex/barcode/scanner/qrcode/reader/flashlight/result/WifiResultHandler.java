/*
 * Shows a scanned Wi-Fi network as three labelled lines: network name, encryption type and
 * password.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.WifiParsedResult;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.R;

public class WifiResultHandler extends ResultHandler {

  private static final String TAG = "WifiResultHandler";

  public WifiResultHandler(Activity activity, ParsedResult result) {
    super(activity, result);
  }
  
  @Override
  public CharSequence getDisplayContents() {
    WifiParsedResult wifiResult = (WifiParsedResult) getResult();
    // All three lines are always written, with no empty checks; a null value is joined in as the
    // text "null".
    return getActivity().getString(R.string.content_result_network_name) + ": "
        + wifiResult.getSsid() + "\n"
        + getActivity().getString(R.string.content_result_type) + ": "
        + wifiResult.getNetworkEncryption() + "\n"
        + getActivity().getString(R.string.content_result_password) + ": "
        + wifiResult.getPassword();
  }
}

/*
 * Turns the saved front-light setting into a mode, using OFF when the key is missing; a stored
 * text that matches no constant makes valueOf throw IllegalArgumentException.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.camera;

import android.content.SharedPreferences;

public enum FrontLightMode {
  ON, AUTO, OFF;

  private static FrontLightMode parse(String modeString) {
    return modeString == null ? OFF : valueOf(modeString);
  }

  public static FrontLightMode readPref(SharedPreferences sharedPrefs) {
    return parse(sharedPrefs.getString("preferences_front_light_mode", OFF.toString()));
  }
}

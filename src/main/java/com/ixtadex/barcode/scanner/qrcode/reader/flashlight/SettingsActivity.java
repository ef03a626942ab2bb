package com.ixtadex.barcode.scanner.qrcode.reader.flashlight;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Writes the preferences the scanner reads: "preferences_front_light_mode" (ON, AUTO, OFF) and
 * "preferences_auto_open_web".
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}

// Stand-in for the Google Mobile Ads SDK entry point, which is not served here: initialize
// only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialize (no ad service here): " + applicationCode);
    }
}

package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.helpers;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's one analytics tracker, built around FirebaseAnalytics.
 */
public class GlobalTracker {

    /**
     * Implemented by whatever hands out the shared tracker (BaseApplication).
     */
    public interface Provider {
        GlobalTracker getTracker();
    }

    private final FirebaseAnalytics firebaseAnalytics;

    public GlobalTracker(FirebaseAnalytics firebaseAnalytics) {
        this.firebaseAnalytics = firebaseAnalytics;
    }
}

package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils;

import android.content.Context;

/**
 * Keeps the application context, set once when the application starts.
 */
public final class GlobalContext {

    private static Context context;

    private GlobalContext() {
    }

    public static void initialize(Context context) {
        GlobalContext.context = context.getApplicationContext();
    }
}

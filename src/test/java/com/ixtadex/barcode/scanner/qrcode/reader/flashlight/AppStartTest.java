/*
 * Boots the application declared in the manifest under Robolectric and drains the main looper so
 * that queued startup work finishes. It then checks that both static accessors return that same
 * application object, and that getTracker gives back one non-null instance on repeated calls.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theManifestsApplicationStartsAndHandsOutOneTracker() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The remote config fetch completes on the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(app, BaseApplication.instance());
        assertSame(app, BaseApplication.getContext());
        assertNotNull(app.getTracker());
        assertSame(app.getTracker(), app.getTracker());
    }
}

/*
 * Finds the launcher activity through the package manager's launch intent, builds it with
 * Robolectric's full lifecycle and then drains the main looper. After that it walks the decor view
 * to print visible texts and renders the same view into a bitmap written as a PNG.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric: BaseApplication, then the manifest's
 * launcher activity. Prints the texts on the first screen and saves a screenshot to
 * target/first-screen.png. Run with the README's start command; it is not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The camera permission is granted up front, so the first screen sees it as already
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Expects the manifest to declare a launcher activity; without one, launch is null and
        // getComponent fails with NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start, post-create, resume and makes the activity visible, so its
        // views are laid out before they are read.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Idling the main looper runs the tasks that are still posted, so changes made after
        // resume appear in the output.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // The bitmap takes the size of the laid-out decor view; ARGB_8888 keeps full color and
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/first-screen.png");
        // The target folder must already exist, since FileOutputStream does not create parent
        // folders; try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Depth-first walk that prints each shown TextView with text, buttons and edit fields
        // included, in the order the views appear in the tree.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

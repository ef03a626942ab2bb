package com.ixtadex.barcode.scanner.qrcode.reader.flashlight;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.TabPagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the scanner started as the launcher, camera frames holding a code, and decoding a
 * code bitmap back to its text.
 */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * MainActivity with the camera permission granted, created and resumed.
     */
    static ActivityController<MainActivity> startScanner() {
        forgetFileProviderRoots();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * FileProvider keeps its roots in a static cache, but each test has its own files folder.
     */
    static void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Selects the pager's tab and gives back its fragment's view.
     */
    static View tab(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TabPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    static Camera camera(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }

    /**
     * Hands the scanner's camera one preview frame holding contents in that format (null: a blank
     * frame) and gives back the activity that the scan started, if any.
     */
    static Intent scan(MainActivity activity, String contents, BarcodeFormat format) throws Exception {
        Camera camera = camera(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(contents, format, size.width, size.height));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * An NV21 frame: white luminance with the code in the middle, then neutral chroma.
     */
    static byte[] frame(String contents, BarcodeFormat format, int width, int height) throws Exception {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        if (contents != null) {
            int codeHeight = format == BarcodeFormat.QR_CODE ? height * 3 / 4 : height / 3;
            BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width * 3 / 4, codeHeight);
            int left = (width - matrix.getWidth()) / 2;
            int top = (height - matrix.getHeight()) / 2;
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        frame[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return frame;
    }

    /**
     * The text of the code in a bitmap (needs native graphics).
     */
    static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}

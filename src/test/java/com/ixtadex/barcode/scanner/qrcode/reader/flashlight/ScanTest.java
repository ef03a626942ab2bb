/*
 * Exercises the scanner screen end to end under Robolectric, starting MainActivity through
 * TestSupport.startScanner, which grants the camera permission and clears FileProvider's cached
 * roots first. The tests drive the activity with synthetic camera frames, preference values,
 * light-sensor events, menu clicks and the maintenance dialog. They read the results back from
 * Robolectric shadows: the next started intent, the camera's flash mode taken by reflection, and
 * the fragments in the support fragment manager. Many steps idle the main looper so that posted
 * work has run before an assertion looks at its effect.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.helpers.ServerMaintenanceNotifier;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.HistoryManager;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.promotion.InterstitialAdExitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void scannedCodesOpenTheirResultAndGoToHistory() throws Exception {
        MainActivity activity = TestSupport.startScanner().get();

        // A blank frame (null contents) holds no code, so no activity is started and
        // getNextStartedActivity gives back null.
        assertNull(TestSupport.scan(activity, null, null));

        Intent intent = TestSupport.scan(activity, "https://example.org/a", BarcodeFormat.QR_CODE);
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("URI", intent.getStringExtra("Type"));
        assertEquals("https://example.org/a", intent.getStringExtra("DisplayContents"));
        assertEquals("QR_CODE", intent.getStringExtra("BarcodeFormat"));
        // Zero is the fallback when the extra is absent, so this only proves that a positive
        // timestamp was put in the intent.
        assertTrue(intent.getLongExtra("Timestamp", 0) > 0);

        intent = TestSupport.scan(activity, "5901234123457", BarcodeFormat.EAN_13);
        assertEquals("PRODUCT", intent.getStringExtra("Type"));
        assertEquals("5901234123457", intent.getStringExtra("DisplayContents"));
        assertEquals("EAN_13", intent.getStringExtra("BarcodeFormat"));

        intent = TestSupport.scan(activity, "WIFI:T:WPA;S:Home;P:abc;;", BarcodeFormat.QR_CODE);
        assertEquals("WIFI", intent.getStringExtra("Type"));
        // The display text is rebuilt from the raw string rather than copied: S:Home becomes the
        // network name, T:WPA the type and P:abc the password, joined by newlines in that order.
        assertEquals("Network name: Home\nType: WPA\nPassword: abc", intent.getStringExtra("DisplayContents"));

        intent = TestSupport.scan(activity, "SMSTO:+15551234:hi", BarcodeFormat.QR_CODE);
        assertEquals("SMS", intent.getStringExtra("Type"));
        // For SMSTO:+15551234:hi the number and the body are split at the second colon into two
        // separate extras, the number inside a string array.
        assertEquals("+15551234", intent.getStringArrayExtra("phoneNumbers")[0]);
        assertEquals("hi", intent.getStringExtra("smsBody"));

        List<?> history = new HistoryManager(app).buildHistoryItems();
        // Four decoded scans (URI, product, Wi-Fi, SMS) give four history items, and the blank
        // frame at the start adds none.
        assertEquals(4, history.size());
    }

    @Test
    public void frontLightFollowsTheSetting() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference frontLight = (ListPreference) settings.findPreference("preferences_front_light_mode");
        // Setting the value through the settings screen's ListPreference stores it in the shared
        // preferences, and the scanner is only built after that.
        frontLight.setValue("ON");
        MainActivity activity = TestSupport.startScanner().get();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, TestSupport.camera(activity).getParameters().getFlashMode());

        // commit writes the value synchronously, so it is stored before the second scanner is
        // started just below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preferences_front_light_mode", "OFF").commit();
        activity = TestSupport.startScanner().get();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, TestSupport.camera(activity).getParameters().getFlashMode());
    }

    @Test
    public void autoFrontLightFollowsTheLightSensor() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preferences_front_light_mode", "AUTO").commit();
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        // The light sensor is added before the scanner starts, so it already exists when the
        // activity is built.
        shadowOf(sensorManager).addSensor(light);
        MainActivity activity = TestSupport.startScanner().get();
        Camera camera = TestSupport.camera(activity);

        // A reading of 5 turns the torch on and the later reading of 500 turns it off, so whatever
        // dark/bright threshold the scanner uses lies between these two values.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{5f}).build());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{500f}).build());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void menuOpensTheOtherScreensAndBackShowsTheExitScreen() throws Exception {
        MainActivity activity = TestSupport.startScanner().get();
        shadowOf(activity).clickMenuItem(R.id.action_create);
        // getNextStartedActivity removes the intent it returns, so each menu click is checked
        // against only the activity that click started.
        assertEquals(CreatorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_history);
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialAdExitActivity.class.getName(), exit.getComponent().getClassName());
        // Back both starts the exit screen and finishes the scanner in the same step.
        assertTrue(activity.isFinishing());

        InterstitialAdExitActivity exitActivity = Robolectric.buildActivity(InterstitialAdExitActivity.class, exit).setup().get();
        assertFalse(exitActivity.isFinishing());
        // The exit screen is expected to finish by itself; the loop sleeps in 100 ms steps of real
        // time and idles the main looper each time, for up to 10 seconds, so that posted work can
        // run, and the check below fails if it never finishes.
        long deadline = System.currentTimeMillis() + 10000;
        while (!exitActivity.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(exitActivity.isFinishing());
    }

    @Test
    public void maintenanceDialogShowsOnceAndExitFinishes() throws Exception {
        ActivityController<MainActivity> controller = TestSupport.startScanner();
        MainActivity activity = controller.get();
        ServerMaintenanceNotifier.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        ServerMaintenanceNotifier.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The second showDialog while one is already showing adds no fragment, which is what this
        // count of one proves.
        assertEquals(1, fragments.size());
        DialogFragment dialog = (DialogFragment) fragments.get(0);
        // Not cancelable, so back or a touch outside cannot dismiss it; here only hideDialog or
        // the button close it.
        assertFalse(dialog.isCancelable());
        assertTrue(dialog.getDialog().isShowing());

        ServerMaintenanceNotifier.hideDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());

        // A configuration change restores the dialog, and hideDialog closes that one.
        ServerMaintenanceNotifier.showDialog(activity);
        // recreate destroys and rebuilds the activity, so the variable is rebound to the new
        // instance, whose fragment manager holds the restored dialog.
        activity = controller.recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        ServerMaintenanceNotifier.hideDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());

        ServerMaintenanceNotifier.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog alert = (android.app.AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getDialog();
        // Clicking the positive button is the exit path, and the activity is finishing once the
        // click's work has run on the looper.
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

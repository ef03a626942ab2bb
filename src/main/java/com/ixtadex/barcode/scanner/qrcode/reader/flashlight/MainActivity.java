/*
 * Runs the live scanner. After the camera permission is granted, each resume opens the back
 * camera, sizes the viewfinder to the preview, and applies the stored front light mode; every
 * pause releases the camera and stops the light sensor. Frames arrive one at a time through
 * one-shot callbacks: a frame with no code asks for the next one, and the first decoded frame goes
 * to handleDecode, which builds ResultActivity's extras, stores them in the history and starts
 * that activity. The preview starts only when both the camera and the surface exist, so openCamera
 * and surfaceCreated each check the other's state through camera and hasSurface.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.EmailAddressParsedResult;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.camera.FrontLightMode;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.camera.open.CameraFacing;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.helpers.ViewFinderResultPointCallback;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.HistoryManager;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.promotion.InterstitialAdExitActivity;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.result.ResultHandler;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.result.ResultHandlerFactory;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils.Utils;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.widget.ViewFinderView;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The scanner: shows the back camera's preview, decodes its frames and opens ResultActivity with
 * the first code found, after writing it to the scan history.
 */
public class MainActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, SensorEventListener {

    /**
     * Request code that onRequestPermissionsResult matches before opening the camera.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 1;

    /**
     * In AUTO front light mode the torch is on below this many lux and off at or above it.
     */
    private static final float DARK_LUX = 45.0f;

    /**
     * Holder of the preview SurfaceView; startPreview draws the camera preview into it.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed, so openCamera knows whether it can start
     * the preview itself.
     */
    private boolean hasSurface;
    private ViewFinderView viewFinderView;
    private Camera camera;
    /**
     * Preview frame size read when the camera opens; onPreviewFrame uses it to read each frame's
     * bytes.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * One reader reused for every frame; its hints are set once in onCreate and its state is reset
     * after each decode.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private HistoryManager historyManager;
    private SensorManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        TextView tvToolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        tvToolbarTitle.setText(R.string.app_name);

        viewFinderView = findViewById(R.id.viewfinder_view);
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        surfaceHolder.addCallback(this);

        // The result point callback hint makes the reader pass points it finds while decoding to
        // ViewFinderResultPointCallback, which is built on the viewfinder view.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewFinderResultPointCallback(viewFinderView));
        multiFormatReader.setHints(hints);

        // Used by handleDecode to store each successful scan before ResultActivity opens.
        historyManager = new HistoryManager(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Asked once here, not on every resume, so a denial does not bring the request back at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission the camera stays closed here and is opened from
        // onRequestPermissionsResult once the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before the activity pauses so it is free again on the next
        // resume.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before reading index 0.
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    private void openCamera() {
        // Both onResume and onRequestPermissionsResult can reach this method, so an already open
        // camera makes the second call a no-op.
        if (camera != null) {
            return;
        }
        int cameraId = findCamera(CameraFacing.BACK);
        // When findCamera finds no back camera, Camera.open() is tried, which also looks for a
        // back camera and can return null, hence the check below.
        camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        if (camera == null) {
            return;
        }
        // Turns only the on-screen preview to portrait; the frame bytes passed to onPreviewFrame
        // keep the sensor's layout, which is why they are read as previewWidth by previewHeight.
        camera.setDisplayOrientation(90);
        // The current preview size is read, not chosen, and the same size is given to the
        // viewfinder.
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
        viewFinderView.setFrameSize(previewWidth, previewHeight);
        // Called after the camera is open because setTorch changes the camera's parameters.
        applyFrontLightMode();
        // If the surface does not exist yet, surfaceCreated starts the preview later.
        if (hasSurface) {
            startPreview();
        }
        // One frame at a time: the next is asked for only when this one holds no code.
        camera.setOneShotPreviewCallback(this);
    }

    /**
     * The id of the first camera facing that way, or -1 when there is none.
     */
    private static int findCamera(CameraFacing facing) {
        // Maps the app's CameraFacing to Android's CameraInfo constant.
        int wanted = facing == CameraFacing.BACK ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // The first match wins: with camera 0 facing back and camera 1 facing front, BACK gives 0
        // and FRONT gives 1.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == wanted) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs once both camera and surface exist, from openCamera or from surfaceCreated; if the
     * display cannot be attached, the exception is logged and the preview does not start.
     */
    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Crashlytics.logException(e);
        }
    }

    private void closeCamera() {
        // The light listener is removed whether or not AUTO mode registered it;
        // applyFrontLightMode registers it again when the camera reopens.
        sensorManager.unregisterListener(this);
        if (camera != null) {
            // Clearing the callback first means no frame reaches onPreviewFrame after the camera
            // is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Resetting to null lets openCamera's guard open a new camera on the next resume, and
            // it makes onSensorChanged skip the torch.
            camera = null;
        }
    }

    /**
     * ON and OFF set the torch at once; AUTO follows the light sensor, if the device has one.
     */
    private void applyFrontLightMode() {
        // The preference is read each time the camera opens, so a change made in SettingsActivity
        // takes effect on the next resume.
        FrontLightMode frontLightMode = FrontLightMode.readPref(PreferenceManager.getDefaultSharedPreferences(this));
        if (frontLightMode == FrontLightMode.AUTO) {
            // On a device without a light sensor, AUTO mode registers nothing and leaves the flash
            // mode unchanged.
            Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor != null) {
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } else {
            setTorch(frontLightMode == FrontLightMode.ON);
        }
    }

    private void setTorch(boolean on) {
        // Reads the camera's full parameter set and changes only the flash mode before writing it
        // back.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // A camera without a torch refuses the flash mode.
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (camera != null) {
            // Each light reading sets the torch again: 30 lux is below 45, so the torch turns on;
            // 45 or 60 lux turns it off.
            setTorch(event.values[0] < DARK_LUX);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The crop is the whole frame, starting at 0,0 and spanning previewWidth by previewHeight,
        // unmirrored, so the code can sit anywhere in the picture.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                0, 0, previewWidth, previewHeight, false);
        Result rawResult;
        try {
            // decodeWithState keeps the hints set in onCreate, so the result point callback still
            // applies to this frame.
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // A frame with no code asks for exactly one more frame; this is what keeps scanning
            // going, and after a success no new frame is requested until the camera reopens.
            camera.setOneShotPreviewCallback(this);
            return;
        } finally {
            // Runs on success and on failure, so no reader state carries over from one frame to
            // the next.
            multiFormatReader.reset();
        }
        // The thumbnail is half the frame's width and height, for example 640 by 360 for a 1280 by
        // 720 preview, and is the image saved with the scan.
        Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        handleDecode(rawResult, barcode);
    }

    /**
     * Opens ResultActivity with the extras it reads for the result's type, the same that a tap in
     * the scan history sends, and writes them to the history first.
     */
    private void handleDecode(Result rawResult, Bitmap barcode) {
        // The handler's parsed result decides below which type-specific extras are added.
        ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(this, rawResult);
        ParsedResult parsedResult = resultHandler.getResult();
        // Saves the thumbnail and returns its Uri; a null return is replaced by Uri.EMPTY below.
        Uri barcodeUri = Utils.getFileUri(this, barcode);

        Intent intent = new Intent(this, ResultActivity.class);
        // The history tab parses this Uri, so it is never null.
        intent.putExtra("Bitmap", barcodeUri == null ? Uri.EMPTY : barcodeUri);
        // These four extras are added for every type; the switch below adds more only for six
        // types, and any other type carries just these.
        intent.putExtra("BarcodeFormat", rawResult.getBarcodeFormat().toString());
        intent.putExtra("Type", parsedResult.getType().toString());
        intent.putExtra("Timestamp", rawResult.getTimestamp());
        intent.putExtra("DisplayContents", resultHandler.getDisplayContents().toString());
        // Every extra key used here has a matching entry in HistoryManager's EXTRA_COLUMNS, which
        // is how the history stores and later replays them.
        switch (parsedResult.getType()) {
            case ADDRESSBOOK: {
                AddressBookParsedResult result = (AddressBookParsedResult) parsedResult;
                // Array extras are kept as String[]; HistoryManager joins them with "|" when
                // storing.
                intent.putExtra("AddressBookNames", result.getNames());
                intent.putExtra("AddressBookNickNames", result.getNicknames());
                intent.putExtra("AddressBookPronunciation", result.getPronunciation());
                intent.putExtra("phoneNumbers", result.getPhoneNumbers());
                intent.putExtra("AddressBookPhoneTypes", result.getPhoneTypes());
                intent.putExtra("Emails", result.getEmails());
                intent.putExtra("AddressBookEmailTypes", result.getEmailTypes());
                intent.putExtra("AddressBookNote", result.getNote());
                intent.putExtra("AddressBookInstantMessenger", result.getInstantMessenger());
                // Only the first address and its type are sent, as single strings.
                intent.putExtra("AddressBookAddress", first(result.getAddresses()));
                intent.putExtra("AddressBookAddressType", first(result.getAddressTypes()));
                intent.putExtra("AddressBookOrg", result.getOrg());
                intent.putExtra("AddressBookTitle", result.getTitle());
                intent.putExtra("AddressBookUrls", result.getURLs());
                intent.putExtra("AddressBookBirthday", result.getBirthday());
                intent.putExtra("AddressBookGeo", result.getGeo());
                break;
            }
            case EMAIL_ADDRESS: {
                EmailAddressParsedResult result = (EmailAddressParsedResult) parsedResult;
                // The recipients go under both "Emails" and "email_getTos", so readers of either
                // key find them.
                intent.putExtra("Emails", result.getTos());
                intent.putExtra("email_getTos", result.getTos());
                intent.putExtra("email_getCCs", result.getCCs());
                intent.putExtra("email_getBCCs", result.getBCCs());
                intent.putExtra("email_getSubject", result.getSubject());
                intent.putExtra("email_getBody", result.getBody());
                break;
            }
            case TEL: {
                TelParsedResult result = (TelParsedResult) parsedResult;
                intent.putExtra("telUri", result.getTelURI());
                // The single number is wrapped in a one-element array so that "phoneNumbers" is a
                // String[] for address book, phone and SMS results alike.
                intent.putExtra("phoneNumbers", new String[]{result.getNumber()});
                break;
            }
            case SMS: {
                SMSParsedResult result = (SMSParsedResult) parsedResult;
                intent.putExtra("phoneNumbers", result.getNumbers());
                intent.putExtra("smsBody", result.getBody());
                break;
            }
            case GEO: {
                GeoParsedResult result = (GeoParsedResult) parsedResult;
                intent.putExtra("geoUri", result.getGeoURI());
                // Latitude and longitude are doubles; the history stores them as text through
                // toString.
                intent.putExtra("latitude", result.getLatitude());
                intent.putExtra("longitude", result.getLongitude());
                break;
            }
            case CALENDAR: {
                CalendarParsedResult result = (CalendarParsedResult) parsedResult;
                intent.putExtra("calendar_description", result.getDescription());
                intent.putExtra("calendar_summary", result.getSummary());
                intent.putExtra("calendar_start_timestamp", result.getStartTimestamp());
                // The only boolean extra; the history stores it as 1 or 0.
                intent.putExtra("calendar_is_start_all_day", result.isStartAllDay());
                intent.putExtra("calendar_end_timestamp", result.getEndTimestamp());
                intent.putExtra("calendar_location", result.getLocation());
                intent.putExtra("calendar_attendees", result.getAttendees());
                break;
            }
            default:
                break;
        }
        // The scan is written to the history before ResultActivity opens, from the same extras
        // that activity receives.
        historyManager.addHistoryItem(rawResult, intent.getExtras());
        startActivity(intent);
    }

    private static String first(String[] values) {
        // Gives the first entry or null, for example {"home", "work"} gives "home", and null or an
        // empty array gives null.
        return values == null || values.length == 0 ? null : values[0];
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set whether or not the camera is open, so a later openCamera can start the preview.
        hasSurface = true;
        if (camera != null) {
            // Starts the preview here only if openCamera ran before the surface existed.
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, openCamera waits for the next surfaceCreated before starting a preview.
        hasSurface = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each known item opens its screen and consumes the event by returning true; any other id
        // goes to the superclass.
        if (id == R.id.action_create) {
            startActivity(new Intent(this, CreatorActivity.class));
        } else if (id == R.id.action_history) {
            startActivity(new Intent(this, HistoryActivity.class));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back opens InterstitialAdExitActivity and finishes the scanner, replacing the default
        // back behaviour.
        startActivity(new Intent(this, InterstitialAdExitActivity.class));
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through CalligraphyContextWrapper, like the other activities.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}

/*
 * Shows a short exit screen with the app name, then closes itself. onCreate starts a loader whose
 * only background work is a 1.5 second sleep, and when that loader delivers its null result the
 * callback finishes the activity. The callback is built in the constructor so it exists before
 * onCreate hands it to the loader manager.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.promotion;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class InterstitialAdExitActivity extends FragmentActivity {

    private LoaderManager.LoaderCallbacks callback;

    public InterstitialAdExitActivity() {
        callback = new Callback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial_ad_exit);
        TextView txvAppName = findViewById(R.id.txvAppName);
        txvAppName.setText(getString(R.string.app_name));
        // restartLoader drops any earlier loader with id 1, and forceLoad starts the background
        // work right away, since AsyncTaskLoader does not begin loading on its own.
        getSupportLoaderManager().restartLoader(1, null, callback).forceLoad();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets the views inflated in this activity pick
        // up its font settings.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    static class CustomAsyncTaskLoader extends AsyncTaskLoader {

        CustomAsyncTaskLoader(@NonNull Context context) {
            super(context);
        }

        @Nullable
        @Override
        public Object loadInBackground() {
            try {
                // The sleep is the only work; its length sets how long the exit screen stays
                // visible.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; it is logged and null is still returned, so
                // the activity still finishes.
                Crashlytics.logException(e);
            }
            return null;
        }
    }

    class Callback implements LoaderManager.LoaderCallbacks {
        @NonNull
        @Override
        public Loader onCreateLoader(int id, @Nullable Bundle args) {
            return new CustomAsyncTaskLoader(InterstitialAdExitActivity.this);
        }

        @Override
        public void onLoadFinished(@NonNull Loader loader, Object data) {
            // Runs on the main thread after loadInBackground returns, ending the screen.
            InterstitialAdExitActivity.this.finish();
        }

        @Override
        public void onLoaderReset(@NonNull Loader loader) {

        }
    }
}

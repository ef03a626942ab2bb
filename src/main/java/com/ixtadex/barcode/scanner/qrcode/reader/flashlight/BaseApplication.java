/*
 * Sets up process-wide services when the app starts: crash reporting, a default font, a global
 * context holder, Firebase, the ads SDK and a remote-config fetch. It also exposes the running
 * instance statically. On first request it builds one analytics tracker, which is shared by every
 * later caller of getTracker.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.helpers.GlobalTracker;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils.FontUtil;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils.GlobalContext;

import io.fabric.sdk.android.Fabric;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class BaseApplication extends MultiDexApplication implements GlobalTracker.Provider {

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Assigned in onCreate, so static callers reach the application object the system created.
     */
    private static BaseApplication mInstance;
    /**
     * volatile so the unlocked first read in getTracker sees a fully built tracker when another
     * thread published it.
     */
    protected volatile GlobalTracker mTracker;

    public BaseApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        Fabric.with(this, new Crashlytics());

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(FontUtil.FontType.SOURCE_SANS_PRO_REGULAR.toString())
                .setFontAttrId(R.attr.fontPath)
                .build());

        GlobalContext.initialize(this);

        // A Firebase init failure is only logged, so startup continues and the later steps still
        // run.
        try {
            FirebaseApp.initializeApp(BaseApplication.this);
        } catch (Exception ex) {
            String tag = BaseApplication.class.getSimpleName();
            Log.e(tag, ex.getMessage());
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // The fetch is asynchronous, and fetched values become active only when the listener runs.
        // Code reading remote config during startup sees whatever was activated before.
        manageFirebaseRemoteConfig();
    }

    public static Context getContext() {
        return instance();
    }

    public static synchronized BaseApplication instance() {
        if (mInstance == null) {
            synchronized (BaseApplication.class) {
                if (mInstance == null) {
                    mInstance = new BaseApplication();
                }
            }
        }

        return mInstance;
    }

    private void manageFirebaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Value in seconds: values cached less than 60 seconds ago are reused instead of being
        // fetched again.
        long cacheExpiration = 60;
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    mFirebaseRemoteConfig.activateFetched();
                } else {
                    String tag = BaseApplication.class.getSimpleName();
                    Log.e(tag, "FirebaseRemoteConfig onComplete failed");
                }
            }
        });
    }

    @Override
    public GlobalTracker getTracker() {
        // Double-checked locking: the field is read once into a local, the lock is taken only when
        // it is null, and it is re-checked under the lock. Two racing threads therefore build only
        // one GlobalTracker.
        GlobalTracker tracker = mTracker;
        if (tracker == null) {
            synchronized (this) {
                tracker = mTracker;
                if (tracker == null) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    tracker = mTracker = new GlobalTracker(firebaseAnalytics);
                }
            }
        }

        return tracker;
    }
}

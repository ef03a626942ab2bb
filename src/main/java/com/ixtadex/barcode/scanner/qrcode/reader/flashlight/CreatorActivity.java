/*
 * Hosts nine tabbed forms for building QR codes, encodes the data they supply into bitmaps and
 * records each result in history. createQRCode puts the format, type and data into a ZXing-style
 * ENCODE intent, which QRCodeEncoder turns into a 500-pixel bitmap. saveQRCode asks for a file
 * name, then checkAndSaveFile goes through requestPermissions. That method stores one pending
 * callback and runs it either at once or later from onRequestPermissionsResult. Pressing back
 * first returns the current tab from its result view to its form, and only then leaves the screen.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.creator.CalendarTabFragment;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.creator.ContactTabFragment;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.creator.EmailAddressTabFragment;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.creator.GeoTabFragment;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.creator.PhoneNumberTabFragment;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.creator.SMSTabFragment;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.creator.TextTabFragment;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.creator.WebLinkTabFragment;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.creator.WifiTabFragment;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.encode.QRCodeEncoder;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.HistoryManager;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.TabPagerAdapter;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.promotion.AdFragment;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils.Utils;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CreatorActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Holds the fragments in tab order. onBackPressed finds the visible fragment by the pager's
     * current index, so adapter order and pager order must stay the same.
     */
    private TabPagerAdapter adapter;
    /**
     * Created in onCreate. Both createQRCode methods skip the history write if it is still null.
     */
    private HistoryManager historyManager;
    /**
     * Only one pending callback exists at a time. A new requestPermissions call replaces any
     * earlier unanswered one, and it is cleared after delivery so it fires at most once.
     */
    private IPermissionResultCallback permissionResultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creator);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        TextView tvToolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        tvToolbarTitle.setText(R.string.activity_creator);

        AdFragment.initializeAdUnit(getSupportFragmentManager(), R.id.fragment_container, AdFragment.Size.BANNER);

        historyManager = new HistoryManager(this);
        // Trims stored history once per screen open, before any new items are added here.
        historyManager.trimHistory();

        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);

        // Keeps the tab indicator in step with swipes. The reverse direction, tab to page, is
        // wired in prepareTabsContent.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        prepareTabsContent();
    }

    /**
     * The order of addFragment calls fixes the tab positions 0 to 8, from web link at 0 to
     * calendar at 8.
     */
    private void prepareTabsContent() {
        WebLinkTabFragment webLinkTabFragment = WebLinkTabFragment.newInstance();
        TextTabFragment textTabFragment = TextTabFragment.newInstance();
        ContactTabFragment contactTabFragment = ContactTabFragment.newInstance();
        PhoneNumberTabFragment phoneNumberTabFragment = PhoneNumberTabFragment.newInstance();
        EmailAddressTabFragment emailAddressTabFragment = EmailAddressTabFragment.newInstance();
        SMSTabFragment smsTabFragment = SMSTabFragment.newInstance();
        WifiTabFragment wifiTabFragment = WifiTabFragment.newInstance();
        GeoTabFragment geoTabFragment = GeoTabFragment.newInstance();
        CalendarTabFragment calendarTabFragment = CalendarTabFragment.newInstance();

        adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(webLinkTabFragment, getString(R.string.fragment_web_link));
        adapter.addFragment(textTabFragment, getString(R.string.fragment_text));
        adapter.addFragment(contactTabFragment, getString(R.string.fragment_contact));
        adapter.addFragment(phoneNumberTabFragment, getString(R.string.fragment_phone_number));
        adapter.addFragment(emailAddressTabFragment, getString(R.string.fragment_email_address));
        adapter.addFragment(smsTabFragment, getString(R.string.fragment_sms));
        adapter.addFragment(wifiTabFragment, getString(R.string.fragment_wifi));
        adapter.addFragment(geoTabFragment, getString(R.string.fragment_geo));
        adapter.addFragment(calendarTabFragment, getString(R.string.fragment_calendar));

        // Keeps up to three pages on each side alive. For example, on tab 0, pages 1 to 3 keep
        // their views and pages 4 to 8 may be destroyed and rebuilt.
        int offscreenPageLimit = 3;
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        viewPager.setAdapter(adapter);
        // Builds the tabs from the adapter's titles, so it must come after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        Utils.apply(this, tabLayout);
        // Selecting a tab moves the pager to the same position through the listener below.
        tabLayout.setOnTabSelectedListener(new OnTabSelectedListener(CreatorActivity.this));
    }

    public class OnTabSelectedListener implements TabLayout.OnTabSelectedListener {

        private CreatorActivity activity;

        OnTabSelectedListener(CreatorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Guards against a selection event arriving when the pager is not set.
            if (activity.viewPager == null) {
                return;
            }

            activity.viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * Encodes a plain string as the intent's data. On success it stores a history item with the
     * given title and the target text, then returns the bitmap. A null bitmap or a WriterException
     * (logged to Crashlytics) gives null and writes no history.
     */
    public Bitmap createQRCode(String type, String title, String target) {
        Intent intent = new Intent();
        intent.setAction("com.google.zxing.client.android.ENCODE");
        intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
        intent.putExtra("ENCODE_TYPE", type);
        intent.putExtra("ENCODE_DATA", target);

        try {
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(this, intent, 500, false);
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();

            if (bitmap != null) {
                if (historyManager != null) {
                    historyManager.createHistoryItem(title, System.currentTimeMillis(),
                            null, null, null, bitmap, target);
                }
                return bitmap;
            }
        } catch (WriterException e) {
            Crashlytics.logException(e);
        }

        return null;
    }

    /**
     * Same encoding path, but the data is a Bundle. The history item is titled with the type and
     * takes the name and email keys from the bundle, with no target text.
     */
    public Bitmap createQRCode(String type, Bundle bundle, List<String> descriptions) {
        Intent intent = new Intent();
        intent.setAction("com.google.zxing.client.android.ENCODE");
        intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
        intent.putExtra("ENCODE_TYPE", type);
        intent.putExtra("ENCODE_DATA", bundle);

        try {
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(this, intent, 500, false);
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();

            if (bitmap != null) {
                String name = bundle.getString("name");
                String email = bundle.getString("email");

                // Up to three entries joined with "|"
                String phoneNumber = "";
                // For example, descriptions a, b, c, d give "a|b|c" with the fourth dropped. A
                // null or empty list leaves the empty string.
                if (descriptions != null) {
                    if (descriptions.size() == 1) {
                        phoneNumber = descriptions.get(0);
                    } else if (descriptions.size() == 2) {
                        phoneNumber = descriptions.get(0).concat("|").concat(descriptions.get(1));
                    } else if (descriptions.size() > 2) {
                        phoneNumber = descriptions.get(0).concat("|").concat(descriptions.get(1)).concat("|").concat(descriptions.get(2));
                    }
                }

                if (historyManager != null) {
                    historyManager.createHistoryItem(type, System.currentTimeMillis(),
                            name, phoneNumber, email, bitmap, null);
                }
                return bitmap;
            }
        } catch (WriterException e) {
            Crashlytics.logException(e);
        }

        return null;
    }

    /**
     * A null bitmap returns without showing anything. Otherwise it shows a dialog whose hint is
     * the default name, and saving happens only after OK.
     */
    public void saveQRCode(final Bitmap result, String filePrefix) {
        if (result == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final Dialog dialog = builder.create();

        View layout = LayoutInflater.from(this).inflate(R.layout.edit_alert_view, null);

        TextView tvAlertTitle = layout.findViewById(R.id.tv_alert_title);
        tvAlertTitle.setText(getString(R.string.edit_alert_title));
        final EditText editText = layout.findViewById(R.id.et_alert_content);

        // 12 in density-independent units, because the second argument is true.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
        // Built once when the dialog opens. For example, prefix "QR_" and a clock of 123456789
        // give "QR_123456789", used if the field is left empty.
        final String fileName = filePrefix + System.currentTimeMillis();
        SpannableString spannableString = new SpannableString(fileName);
        spannableString.setSpan(sizeSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(spannableString);

        builder.setView(layout);

        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();

                // An empty field falls back to the default name. Otherwise the typed text is used
                // exactly as entered.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    checkAndSaveFile(result, fileName);
                } else {
                    checkAndSaveFile(result, editText.getText().toString());
                }
            }
        });

        builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Asks for both storage permissions. On grant it writes the image through Utils.saveImage and
     * shows a success toast. On denial it only shows a toast.
     */
    private void checkAndSaveFile(final Bitmap result, final String fileName) {
        requestPermissions(getString(R.string.permission_des), new IPermissionResultCallback() {
            @Override
            public void permissionGranted() {
                Utils.saveImage(CreatorActivity.this, result, fileName);

                Toast.makeText(CreatorActivity.this, getString(R.string.toast_save_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void permissionDenied() {
                Toast.makeText(CreatorActivity.this, getString(R.string.permission_deny), Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * With no permissions passed it returns without calling the callback at all. Below Android M,
     * permissions are granted at install time, so the callback is granted at once.
     */
    public void requestPermissions(String des, IPermissionResultCallback permissionResultCallback, String... permissions) {
        if (permissions.length <= 0) {
            return;
        }

        this.permissionResultCallback = permissionResultCallback;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (this.permissionResultCallback != null) {
                this.permissionResultCallback.permissionGranted();
                this.permissionResultCallback = null;
            }
            return;
        }

        // A permission counts as missing if its app op is ignored or it is not granted
        boolean hasPermission = true;
        // A permission with no app-op mapping, where op is empty, is skipped by this check and so
        // counts as already held.
        for (String permission : permissions) {
            String op = AppOpsManagerCompat.permissionToOp(permission);

            if (!TextUtils.isEmpty(op)) {
                if (AppOpsManagerCompat.noteProxyOp(this, op, getPackageName()) ==
                        AppOpsManagerCompat.MODE_IGNORED ||
                        ContextCompat.checkSelfPermission(this, permission) !=
                                PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                }
            }
        }

        // If any permission should show a rationale, a dialog with des explains it first and the
        // request starts only from OK. Dismissing that dialog leaves the callback stored but not
        // called.
        if (!hasPermission) {
            boolean hasRequest = false;

            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    hasRequest = true;
                    break;
                }
            }

            if (!hasRequest) {
                // Request code 1 must match the case handled in onRequestPermissionsResult.
                int requestCode = 1;
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            } else {
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setTitle(getString(R.string.permission_tip))
                        .setMessage(des)
                        .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int requestCode = 1;
                                ActivityCompat.requestPermissions(CreatorActivity.this, permissions, requestCode);
                            }
                        })
                        .show();
            }
        } else {
            // Everything is already held, so the callback runs synchronously before this method
            // returns.
            if (this.permissionResultCallback != null) {
                this.permissionResultCallback.permissionGranted();
                this.permissionResultCallback = null;
            }
        }
    }

    /**
     * Any single denial reports denied. For example, results GRANTED and DENIED give
     * permissionDenied. An empty result array, as when a request is interrupted, leaves the
     * callback pending.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    boolean isDenied = false;
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            isDenied = true;
                            break;
                        }
                    }

                    if (isDenied) {
                        if (permissionResultCallback != null) {
                            permissionResultCallback.permissionDenied();
                            permissionResultCallback = null;
                        }
                    } else {
                        if (permissionResultCallback != null) {
                            permissionResultCallback.permissionGranted();
                            permissionResultCallback = null;
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * For each stored callback, at most one of these two methods is called, and then the reference
     * is dropped.
     */
    public interface IPermissionResultCallback {

        void permissionGranted();

        void permissionDenied();
    }

    /**
     * If the visible tab is showing a created code, back restores its form and is consumed there.
     * Otherwise normal back handling runs and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());

        if (fragment != null) {
            if (fragment instanceof WebLinkTabFragment && ((WebLinkTabFragment) fragment).isQRCodeCreated()) {
                ((WebLinkTabFragment) fragment).showCreateQRCodeElements();
                return;
            }

            if (fragment instanceof TextTabFragment && ((TextTabFragment) fragment).isQRCodeCreated()) {
                ((TextTabFragment) fragment).showCreateQRCodeElements();
                return;
            }

            if (fragment instanceof ContactTabFragment && ((ContactTabFragment) fragment).isQRCodeCreated()) {
                ((ContactTabFragment) fragment).showCreateQRCodeElements();
                return;
            }

            if (fragment instanceof PhoneNumberTabFragment && ((PhoneNumberTabFragment) fragment).isQRCodeCreated()) {
                ((PhoneNumberTabFragment) fragment).showCreateQRCodeElements();
                return;
            }

            if (fragment instanceof EmailAddressTabFragment && ((EmailAddressTabFragment) fragment).isQRCodeCreated()) {
                ((EmailAddressTabFragment) fragment).showCreateQRCodeElements();
                return;
            }

            if (fragment instanceof SMSTabFragment && ((SMSTabFragment) fragment).isQRCodeCreated()) {
                ((SMSTabFragment) fragment).showCreateQRCodeElements();
                return;
            }

            if (fragment instanceof WifiTabFragment && ((WifiTabFragment) fragment).isQRCodeCreated()) {
                ((WifiTabFragment) fragment).showCreateQRCodeElements();
                return;
            }

            if (fragment instanceof GeoTabFragment && ((GeoTabFragment) fragment).isQRCodeCreated()) {
                ((GeoTabFragment) fragment).showCreateQRCodeElements();
                return;
            }

            if (fragment instanceof CalendarTabFragment && ((CalendarTabFragment) fragment).isQRCodeCreated()) {
                ((CalendarTabFragment) fragment).showCreateQRCodeElements();
                return;
            }
        }

        super.onBackPressed();

        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button goes through onBackPressed, so it gets the same tab-reset
        // behaviour. true is returned for every item.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so Calligraphy can apply the default font set up in BaseApplication to
        // views inflated here.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}

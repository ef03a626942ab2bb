/*
 * Stateless static helpers that turn a scanned value into an action in another app: dial, SMS,
 * e-mail, adding a contact or calendar event, map, URL or share. Each such action builds an Intent
 * and hands it to launchIntent, which starts it and logs ActivityNotFoundException instead of
 * throwing. The contact helpers all end in addContact, which spreads arrays over the fixed
 * three-slot ContactsContract extras through putAll and putFirst. Bitmaps reach disk only through
 * writePng, either as a private file exposed by FileProvider for sharing or in the public pictures
 * folder. The class also joins Wi-Fi networks and sets the tab font.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.client.result.WifiParsedResult;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.helpers.LocaleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Static helpers: text checks, the intents that hand a result to other apps, and image files.
 */
public final class Utils {

    /**
     * Ordered slots for the first, second and third phone number; putAll fills them by index, so a
     * fourth number is dropped.
     */
    private static final String[] PHONE_KEYS = {ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE};
    /**
     * Type labels for the same three slots, matched index for index with PHONE_KEYS, so
     * phoneTypes[i] labels phoneNumbers[i].
     */
    private static final String[] PHONE_TYPE_KEYS = {ContactsContract.Intents.Insert.PHONE_TYPE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE};
    /**
     * Ordered slots for up to three e-mail addresses, filled by index just like the phone slots.
     */
    private static final String[] EMAIL_KEYS = {ContactsContract.Intents.Insert.EMAIL,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL, ContactsContract.Intents.Insert.TERTIARY_EMAIL};
    /**
     * Labels matched index for index with EMAIL_KEYS, so emailTypes[i] describes emails[i].
     */
    private static final String[] EMAIL_TYPE_KEYS = {ContactsContract.Intents.Insert.EMAIL_TYPE,
            ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE};

    private Utils() {
    }

    /**
     * True for null and for a zero-length string; a string of spaces counts as not empty.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * A new formatter is built on every call, so no SimpleDateFormat instance is shared between
     * threads; names of months and days follow the device's default locale, and an invalid pattern
     * throws IllegalArgumentException.
     */
    public static String formatDateByPatternAsString(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Sets the app font on every tab title.
     */
    public static void apply(Activity activity, TabLayout tabLayout) {
        // The asset path comes from the enum constant's toString.
        Typeface typeface = TypefaceUtils.load(activity.getAssets(), FontUtil.FontType.SOURCE_SANS_PRO_REGULAR.toString());
        // Expects the TabLayout's first child to be the strip holding one ViewGroup per tab; if
        // the layout differs, the casts throw ClassCastException.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(i);
            for (int j = 0; j < tabView.getChildCount(); j++) {
                // Only TextView children get the font, so tab icons are left untouched.
                if (tabView.getChildAt(j) instanceof TextView) {
                    ((TextView) tabView.getChildAt(j)).setTypeface(typeface);
                }
            }
        }
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null, and the copy is then skipped without notice.
        if (clipboard != null) {
            // The clip label is null; only the text matters to a later paste.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * The number is appended raw after tel:; ACTION_DIAL only fills in the dialer and places no
     * call.
     */
    public static void dialPhone(Activity activity, String phoneNumber) {
        launchIntent(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    /**
     * Takes a complete tel: URI as scanned, unlike dialPhone, which adds the scheme itself.
     */
    public static void dialPhoneFromUri(Activity activity, String telUri) {
        launchIntent(activity, new Intent(Intent.ACTION_DIAL, Uri.parse(telUri)));
    }

    public static void sendSMSFromUri(Activity activity, String phoneNumber, String body) {
        // The smsto: scheme with the sms_body extra opens a new message to phoneNumber with the
        // body already filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", body);
        launchIntent(activity, intent);
    }

    public static void sendEmail(Activity activity, String[] to, String[] cc, String[] bcc, String subject, String body) {
        // A mailto: URI with no address keeps the choice to e-mail apps; the recipients come from
        // the three arrays, and null arrays or texts are put as null extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_CC, cc);
        intent.putExtra(Intent.EXTRA_BCC, bcc);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        launchIntent(activity, intent);
    }

    public static void addPhoneOnlyContact(Activity activity, String[] phoneNumbers) {
        // All other fields are null, so only the phone slots carry values, and only the first
        // three numbers of the array.
        addContact(activity, null, null, null, phoneNumbers, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static void addEmailOnlyContact(Activity activity, String[] emails) {
        // All other fields are null, so only the e-mail slots carry values, and only the first
        // three addresses of the array.
        addContact(activity, null, null, null, null, null, emails, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Opens the contacts app's insert screen. Up to three phones and e-mails go in with their
     * types as labels; nicknames, web sites and the birthday go in as data rows, the geo position
     * into the note.
     */
    public static void addContact(Activity activity, String[] names, String[] nickNames, String pronunciation,
                                  String[] phoneNumbers, String[] phoneTypes, String[] emails, String[] emailTypes,
                                  String note, String instantMessenger, String address, String addressType,
                                  String org, String title, String[] urls, String birthday, String[] geo) {
        // ACTION_INSERT_OR_EDIT lets the user choose between a new contact and an existing one to
        // receive these values.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // Only the first entry of names is used; a null or zero-length array leaves NAME unset.
        putFirst(intent, ContactsContract.Intents.Insert.NAME, names);
        intent.putExtra(ContactsContract.Intents.Insert.PHONETIC_NAME, pronunciation);
        // Pairs arrays with slot keys by index; for example, five numbers fill PHONE,
        // SECONDARY_PHONE and TERTIARY_PHONE with the first three and drop the rest.
        putAll(intent, PHONE_KEYS, phoneNumbers);
        putAll(intent, PHONE_TYPE_KEYS, phoneTypes);
        putAll(intent, EMAIL_KEYS, emails);
        putAll(intent, EMAIL_TYPE_KEYS, emailTypes);
        intent.putExtra(ContactsContract.Intents.Insert.IM_HANDLE, instantMessenger);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, addressType);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, org);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, title);

        // Fields that have no Insert extra go in as Data rows, each tagged with its MIME type
        // through dataRow.
        ArrayList<ContentValues> data = new ArrayList<>();
        if (nickNames != null) {
            for (String nickName : nickNames) {
                data.add(dataRow(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Nickname.NAME, nickName));
            }
        }
        if (urls != null) {
            for (String url : urls) {
                data.add(dataRow(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Website.URL, url));
            }
        }
        if (birthday != null) {
            // The birthday string is stored unchanged as START_DATE, and TYPE_BIRTHDAY marks it as
            // a birthday rather than another kind of event.
            ContentValues event = dataRow(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Event.START_DATE, birthday);
            event.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
            data.add(event);
        }
        // The DATA extra is added only when at least one row exists.
        if (!data.isEmpty()) {
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        }

        String notes = note;
        // The first two geo entries are added as "lat,lon" on a new line after any note; for
        // example, note "Office" and geo {"1.5","2.5"} give "Office\n1.5,2.5", no note gives
        // "1.5,2.5", and an array shorter than two leaves the note as it is.
        if (geo != null && geo.length >= 2) {
            notes = (isNullOrEmpty(note) ? "" : note + "\n") + geo[0] + "," + geo[1];
        }
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, notes);
        launchIntent(activity, intent);
    }

    public static void addCalendarEvent(Activity activity, String summary, long start, boolean allDay, long end,
                                        String location, String description, String[] attendees) {
        // start and end are milliseconds since the epoch, as the CalendarContract extras expect.
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, summary);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start);
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay);
        // A negative end means the event has none: an all-day event then lasts one day, any other
        // ends when it starts.
        if (end < 0L) {
            // 24 * 60 * 60 * 1000 is 86,400,000 ms and the long factor makes the sum long; for
            // example, start 1,000 gives end 86,401,000.
            end = allDay ? start + 24 * 60 * 60 * 1000L : start;
        }
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        // Attendees go in as EXTRA_EMAIL only when the array is non-null.
        if (attendees != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, attendees);
        }
        launchIntent(activity, intent);
    }

    /**
     * Adds the network to the Wi-Fi configuration and connects to it.
     */
    public static void connectToWifi(Activity activity, WifiParsedResult wifiResult) {
        // The application context is used so that the WifiManager keeps no reference to the
        // activity; if the service is unavailable, the method returns and does nothing.
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        // Wi-Fi is switched on first so that addNetwork and enableNetwork have an active radio to
        // work with.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes a plain-text SSID in double quotes; for example, MyNet is stored
        // as "MyNet" with the quotes.
        config.SSID = "\"" + wifiResult.getSsid() + "\"";
        String type = wifiResult.getNetworkEncryption();
        String password = wifiResult.getPassword();
        // The encryption type is matched ignoring case: WPA uses a quoted pre-shared key, WEP uses
        // a quoted key in slot 0 with open and shared authentication, and any other value, null
        // included, sets up an open network.
        if ("WPA".equalsIgnoreCase(type)) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if ("WEP".equalsIgnoreCase(type)) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int networkId = wifiManager.addNetwork(config);
        // addNetwork returns -1 when it fails, so enableNetwork runs only for a valid id; passing
        // true also asks the device to connect to this network.
        if (networkId >= 0) {
            wifiManager.enableNetwork(networkId, true);
        }
    }

    public static void openMap(Activity activity, String geoUri) {
        // Passes the geo URI, as scanned, to whichever app handles ACTION_VIEW for it.
        launchIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)));
    }

    public static void getDirections(Activity activity, double latitude, double longitude) {
        // The maps domain ends in the suffix from LocaleManager.getCountryTLD, and daddr sets the
        // destination as lat,lon; for example, (1.5, 2.5) gives daddr=1.5,2.5.
        launchIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google."
                + LocaleManager.getCountryTLD(activity) + "/maps?f=d&daddr=" + latitude + ',' + longitude)));
    }

    public static void openURL(Activity activity, String url) {
        // The url is parsed as given; a value no app can view only gets logged by launchIntent.
        launchIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Shares the image at uri with the text, to one app when packageName is set.
     */
    public static void shareContent(Context context, Uri uri, String text, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The grant lets the receiving app read the FileProvider Uri, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null packageName leaves the intent open to any app that accepts image/png; a set one
        // sends it to that app only.
        intent.setPackage(packageName);
        launchIntent(context, intent);
    }

    /**
     * Text-only version of the share; the package rule is the same as for the image share.
     */
    public static void shareContent(Context context, String text, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(packageName);
        launchIntent(context, intent);
    }

    public static void shareQRCode(Context context, Bitmap bitmap) {
        // Nothing happens for a null bitmap or when the file cannot be written; the share carries
        // no text and no target package.
        if (bitmap == null) {
            return;
        }
        Uri uri = getFileUri(context, bitmap);
        if (uri != null) {
            shareContent(context, uri, null, null);
        }
    }

    /**
     * Writes the bitmap to a new PNG under the app's files and gives its FileProvider Uri, which
     * other apps may read; null when the file cannot be written.
     */
    public static Uri getFileUri(Context context, Bitmap bitmap) {
        try {
            // Files go to an images folder in internal storage; the authority below, the package
            // name plus .fileprovider, has to match a provider that exposes this folder.
            File dir = new File(context.getFilesDir(), "images");
            // mkdirs runs only when the folder is missing, and if it fails the result is null
            // rather than an exception.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            // createTempFile adds a unique part to the name, so each call writes a new file and
            // never overwrites an earlier one.
            File file = File.createTempFile("qr_", ".png", dir);
            writePng(bitmap, file);
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IOException e) {
            // I/O errors are logged and reported to the caller as null.
            Crashlytics.logException(e);
            return null;
        }
    }

    /**
     * Saves the bitmap as name.png in the device's pictures folder.
     */
    public static void saveImage(Context context, Bitmap bitmap, String name) {
        // Saves to the shared pictures folder on external storage; an existing name.png is
        // overwritten, because FileOutputStream truncates the file.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            // A missing folder that cannot be created becomes an IOException, so a single catch
            // logs both kinds of failure.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            writePng(bitmap, new File(dir, name + ".png"));
        } catch (IOException e) {
            // Failures are only logged, and the caller gets no sign that the save failed.
            Crashlytics.logException(e);
        }
    }

    private static void writePng(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality of 100 has no effect; the finally block closes the
            // stream even when compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    private static void putFirst(Intent intent, String key, String[] values) {
        // Only values[0] is used; a null or zero-length array leaves the key unset.
        if (values != null && values.length > 0) {
            intent.putExtra(key, values[0]);
        }
    }

    private static void putAll(Intent intent, String[] keys, String[] values) {
        if (values == null) {
            return;
        }
        // The loop stops at the shorter of keys and values, so extra values are dropped and
        // missing ones leave the later keys unset.
        for (int i = 0; i < keys.length && i < values.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
    }

    private static ContentValues dataRow(String mimeType, String column, String value) {
        // Builds one contact Data row: MIMETYPE says what kind of data the row holds, and column
        // holds the value.
        ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.MIMETYPE, mimeType);
        row.put(column, value);
        return row;
    }

    /**
     * A device without an app for the intent (no dialer, no Messenger) only logs it.
     */
    private static void launchIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Crashlytics.logException(e);
        }
    }
}

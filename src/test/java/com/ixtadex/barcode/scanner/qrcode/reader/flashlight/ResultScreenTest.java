/*
 * Checks the result screen, which shows one decoded code and its action buttons. Results reach
 * ResultActivity either through the Intent TestSupport.scan returns or through hand-built Intents
 * with the same extras; open builds the activity and drains the main looper. Actions are the
 * children of the first function row and are clicked by index, and each click reports the next
 * started Intent. Shared codes are read back through the content resolver and decoded. display
 * goes straight to ResultHandlerFactory to check the text each handler builds without any screen.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.result.ResultHandlerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetFileProviderRoots() {
        TestSupport.forgetFileProviderRoots();
    }

    @Test
    public void scannedPhoneNumberShowsItsResultAndActions() throws Exception {
        Intent scanned = TestSupport.scan(TestSupport.startScanner().get(), "tel:+15551234", BarcodeFormat.QR_CODE);
        ResultActivity activity = open(scanned);

        ImageView icon = activity.findViewById(R.id.iv_result_type);
        // The icon must have been created from the ic_phone resource id.
        assertEquals(R.drawable.ic_phone, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("TEL", text(activity, R.id.tv_result_type));
        // The date is the scan Timestamp in dd/MM/yyyy form for the default locale.
        String date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(scanned.getLongExtra("Timestamp", 0)));
        assertEquals(date, text(activity, R.id.tv_result_time));
        String contents = scanned.getStringExtra("DisplayContents");
        assertEquals(contents, text(activity, R.id.tv_result_contents));
        // The contents read "Tel: " followed by the number, and that number is what the add and
        // message actions must use.
        String number = contents.split(": ")[1];

        // Action indices on this row: 0 adds a contact, 1 dials the telUri extra, 2 texts through
        // smsto, and 3 shares the image as a stream.
        Intent add = click(activity, 0);
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        assertEquals(number, add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        Intent call = click(activity, 1);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(scanned.getStringExtra("telUri"), call.getDataString());
        Intent message = click(activity, 2);
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals(Uri.parse("smsto:" + number), message.getData());
        Intent share = click(activity, 3);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));

        // An AdView sits somewhere inside fragment_container; the recursive find locates it, and
        // it must stay hidden.
        ViewGroup ads = activity.findViewById(R.id.fragment_container);
        AdView adView = find(ads, AdView.class);
        assertNotNull(adView);
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void linksOpenByThemselvesOnlyWhenFreshlyScanned() throws Exception {
        // commit writes synchronously, so the preference is in place before the scan.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preferences_auto_open_web", true).commit();
        Intent scanned = TestSupport.scan(TestSupport.startScanner().get(), "https://example.org/a", BarcodeFormat.QR_CODE);

        // A fresh scan opens the link in WebViewActivity as soon as the result screen opens.
        ResultActivity activity = open(scanned);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the link did not open", web);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/a", web.getStringExtra("url"));

        // A copy of the same Intent, marked as coming from history, must open nothing.
        activity = open(new Intent(scanned).putExtra("isFromHistory", true));
        assertNull(shadowOf(activity).getNextStartedActivity());

        WebViewActivity webActivity = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView webView = webActivity.findViewById(R.id.web_view);
        assertEquals("https://example.org/a", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactShareKeepsTheFirstThreeNumbers() throws Exception {
        // Four numbers are given, one more than the share keeps.
        Intent intent = new Intent(app, ResultActivity.class)
                .putExtra("Type", "ADDRESSBOOK")
                .putExtra("DisplayContents", "Ann")
                .putExtra("AddressBookNames", new String[]{"Ann"})
                .putExtra("phoneNumbers", new String[]{"+15551001", "+15551002", "+15551003", "+15551004"})
                .putExtra("Emails", new String[]{"ann@example.org"});
        ResultActivity activity = open(intent);

        Intent share = click(activity, 3);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the first three numbers reach the shared MECARD, followed by the e-mail.
        assertEquals("MECARD:N:Ann;TEL:+15551001;TEL:+15551002;TEL:+15551003;EMAIL:ann@example.org;;",
                sharedCode(activity, share));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wifiResultUsesTheExactNetworkNameAndPassword() throws Exception {
        // The payload escapes ';' in the SSID and ':' in the password.
        Intent scanned = TestSupport.scan(TestSupport.startScanner().get(), "WIFI:T:WPA;S:Cafe\\; Net;P:green\\: tea 42;;", BarcodeFormat.QR_CODE);
        ResultActivity activity = open(scanned);
        // The screen shows the unescaped name and masks the password.
        assertEquals("Network name: Cafe; Net\nType: WPA\nPassword: ******", text(activity, R.id.tv_result_contents));

        // Action 0 adds one configured network whose SSID and key are unescaped and wrapped in
        // double quotes.
        click(activity, 0);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        assertEquals(1, networks.size());
        assertEquals("\"Cafe; Net\"", networks.get(0).SSID);
        assertEquals("\"green: tea 42\"", networks.get(0).preSharedKey);

        // Action 1 copies the unescaped password to the clipboard.
        click(activity, 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("green: tea 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Action 2 shares a code whose payload is escaped again and equals the scanned text.
        Intent share = click(activity, 2);
        assertEquals("WIFI:T:WPA;S:Cafe\\; Net;P:green\\: tea 42;;", sharedCode(activity, share));
    }

    @Test
    public void handlersBuildTheirDisplayText() throws Exception {
        MainActivity activity = TestSupport.startScanner().get();

        // The number may be formatted with separators, so only its digits are compared.
        String tel = display(activity, "tel:+15551234");
        assertTrue(tel, tel.startsWith("Tel: "));
        assertEquals(2, tel.split(": ").length);
        assertEquals("15551234", tel.replaceAll("\\D", ""));

        // Each SMS number takes its own line, followed by the subject and the body.
        String[] sms = display(activity, "sms:+15551234,+15559876?subject=Hi&body=Hello").split("\n");
        assertEquals(4, sms.length);
        assertTrue(sms[0], sms[0].startsWith("Tel: "));
        assertTrue(sms[1], sms[1].startsWith("Tel: "));
        assertEquals("Subject: Hi", sms[2]);
        assertEquals("Message: Hello", sms[3]);

        // The cc address is shown on the line after the To address.
        assertEquals("To: ann@example.org\nbob@example.org\nSubject: Hi\nMessage: Hello",
                display(activity, "mailto:ann@example.org?cc=bob@example.org&subject=Hi&body=Hello"));
        // Unlike the result screen, the handler's display text holds the password in clear.
        assertEquals("Network name: Home\nType: WPA\nPassword: abc",
                display(activity, "WIFI:T:WPA;S:Home;P:abc;;"));

        // An all-day end date is exclusive: DTEND 20260803 shows the 2nd.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        // The expected days are parsed in GMT and formatted with the default medium DateFormat,
        // the same path the event handler's output is compared against.
        day.setTimeZone(TimeZone.getTimeZone("GMT"));
        DateFormat shown = DateFormat.getDateInstance(DateFormat.MEDIUM);
        assertEquals("Title: Party\nStart: " + shown.format(day.parse("20260801"))
                        + "\nEnd: " + shown.format(day.parse("20260802")) + "\nLocation: Hall",
                display(activity, "BEGIN:VEVENT\nSUMMARY:Party\nDTSTART:20260801\nDTEND:20260803\nLOCATION:Hall\nEND:VEVENT"));
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void searchesUseTheDevicesCountry() throws Exception {
        ResultActivity product = open(new Intent(app, ResultActivity.class)
                .putExtra("Type", "PRODUCT").putExtra("DisplayContents", "5901234123457"));
        Intent search = click(product, 0);
        assertEquals(WebViewActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("http://www.google.co.uk/m/products?q=5901234123457", search.getStringExtra("url"));

        ResultActivity geo = open(new Intent(app, ResultActivity.class)
                .putExtra("Type", "GEO").putExtra("DisplayContents", "40.5, -3.7")
                .putExtra("latitude", 40.5).putExtra("longitude", -3.7));
        // On the geo result, action 0 starts no activity that the shadow records.
        assertNull(click(geo, 0));
        // The directions link puts the latitude and longitude into daddr, separated by a comma.
        Intent directions = click(geo, 1);
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.co.uk/maps?f=d&daddr=40.5,-3.7", directions.getDataString());
    }

    private static ResultActivity open(Intent intent) {
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // Draining the looper lets posted work, such as auto-opening a link, run before checks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the action at index in the first row and gives back the activity it started, if any.
     */
    private static Intent click(Activity activity, int index) {
        LinearLayout row = activity.findViewById(R.id.linear_function_first_row_layout);
        row.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the Intent it returns and gives null when nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String sharedCode(Activity activity, Intent share) throws Exception {
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return TestSupport.decode(BitmapFactory.decodeStream(in));
        }
    }

    private static String display(MainActivity activity, String text) {
        // The Result carries no raw bytes or points, only the text and the QR format the handler
        // needs.
        return ResultHandlerFactory.makeResultHandler(activity, new Result(text, null, null, BarcodeFormat.QR_CODE))
                .getDisplayContents().toString();
    }

    /**
     * Depth-first search that returns the first view of the given type, or null if none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

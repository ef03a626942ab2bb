/*
 * Drives the code-creation screen end to end under Robolectric, with native graphics so that
 * generated bitmaps can be decoded back to text. Before each test, the creator is opened from the
 * scanner's menu. The test then selects a tab, fills its fields, clicks create and decodes the
 * bitmap in the shown ImageView. After that it checks history rows, shared streams, saved files or
 * permission requests. Helpers drain the main looper after each click so that posted work and
 * dialogs settle before any assertion. FakeContacts is registered under the contacts authority and
 * answers from the static numbers array, which each contact step assigns before picking.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.encode.QRCodeEncoder;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.CreateQRCodeBean;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.HistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateTest {

    /**
     * Contact id 7. FakeContacts returns the name row only for exactly this Uri, and pickContact
     * hands it back as the picked result.
     */
    private static final Uri CONTACT = Uri.withAppendedPath(Contacts.CONTENT_URI, "7");
    /**
     * These are the phone rows that FakeContacts returns for contact 7. The array is static
     * because FakeContacts is a static nested class with no link to the test instance, so a test
     * must assign it before each pick.
     */
    private static String[] numbers = {};

    private final Application app = RuntimeEnvironment.getApplication();
    private CreatorActivity activity;

    /**
     * Opens the creator the way a user does. The menu click only records the Intent it started, so
     * the activity is built from that Intent and taken through Robolectric's setup lifecycle.
     */
    @Before
    public void openTheCreatorFromTheMenu() {
        MainActivity main = TestSupport.startScanner().get();
        shadowOf(main).clickMenuItem(R.id.action_create);
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(CreatorActivity.class, intent).setup().get();
    }

    @Test
    public void webLinkCreatesSharesAndBackReturnsToTheForm() throws Exception {
        // Tab 0 holds the web link field. Clicking create while the field is empty must show the
        // null toast instead of producing a code.
        View tab = tab(0);
        click(tab, R.id.btnCreateQRCode);
        assertEquals(app.getString(R.string.create_null_toast), ShadowToast.getTextOfLatestToast());

        type(tab, R.id.etWebLink, "example.org");
        // The typed bare host comes out prefixed with the http scheme, so the decoded text differs
        // from what was typed.
        assertEquals("http://example.org", create(tab));
        // Each successful create stores one history row; this one is typed URI and holds the
        // prefixed link.
        List<CreateQRCodeBean> history = new HistoryManager(app).buildHistoryCreateItems();
        assertEquals(1, history.size());
        assertEquals("URI", history.get(0).getType());
        assertEquals("http://example.org", history.get(0).getText());

        click(tab, R.id.btnShareQRCode);
        // The share Intent carries a content Uri as EXTRA_STREAM. The image read back through the
        // resolver must decode to the same link, which shows that the shared file is the created
        // code.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream));
        assertEquals("http://example.org", TestSupport.decode(shared));

        // The first back press returns from the result view to the form card without finishing.
        // Only a second press finishes the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cvCreateQRCode).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyOtherTabEncodesItsPayload() throws Exception {
        // Tabs 1 and 3 to 8 are covered here; tab 2, the contact tab, has its own tests.
        View text = tab(1);
        type(text, R.id.etText, "hello");
        assertEquals("hello", create(text));

        View phone = tab(3);
        type(phone, R.id.etPhoneNumber, "555");
        assertEquals("tel:555", create(phone));

        View email = tab(4);
        type(email, R.id.etEmail, "a@b.org");
        assertEquals("mailto:a@b.org", create(email));

        View sms = tab(5);
        type(sms, R.id.etSMS, "555");
        assertEquals("sms:555", create(sms));

        // In the WIFI payload, the ';' in the SSID and the ':' in the password are
        // backslash-escaped. With no type chosen, the payload carries WPA.
        View wifi = tab(6);
        type(wifi, R.id.etWifiSSID, "Home;2");
        type(wifi, R.id.etWifiPass, "a:b");
        assertEquals("WIFI:T:WPA;S:Home\\;2;P:a\\:b;;", create(wifi));

        View geo = tab(7);
        type(geo, R.id.etGeoLatitude, "48.85");
        type(geo, R.id.etGeoLongitude, "2.35");
        assertEquals("geo:48.85,2.35", create(geo));

        View calendar = tab(8);
        type(calendar, R.id.etCalendarTitle, "Meet");
        type(calendar, R.id.etCalendarLocation, "Paris");
        // The picker's months count from zero, so month 2 is written as 03 and month 11 as 12. The
        // seconds are written as 00, because only hour and minute are picked.
        pick(calendar.findViewById(R.id.etCalendarStartTime), 2027, 2, 4, 9, 5);
        pick(calendar.findViewById(R.id.etCalendarEndTime), 2027, 11, 25, 18, 30);
        assertEquals("BEGIN:VEVENT\nSUMMARY:Meet\nDTSTART:20270304T090500\nDTEND:20271225T183000\n"
                + "LOCATION:Paris\nEND:VEVENT", create(calendar));

        // Seven tabs each created one code, so seven rows are stored.
        assertEquals(7, new HistoryManager(app).buildHistoryCreateItems().size());
    }

    @Test
    public void saveWritesTheNamedPngWhenStorageIsGranted() throws Exception {
        // Storage is granted up front, so save writes at once instead of asking for permission.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        View tab = tab(0);
        type(tab, R.id.etWebLink, "example.org");
        create(tab);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // An empty name makes save use the offered default, shown as the hint: the tab name, an
        // underscore and digits. The file lands in the public Pictures directory as hint plus .png
        // and must be the only file there.
        String hint = save(tab, "");
        assertTrue(hint, hint.matches("WebLink_\\d+"));
        assertArrayEquals(new String[]{hint + ".png"}, pictures.list());
        assertEquals(app.getString(R.string.toast_save_success), ShadowToast.getTextOfLatestToast());
        try (InputStream saved = new FileInputStream(new File(pictures, hint + ".png"))) {
            assertEquals("http://example.org", TestSupport.decode(BitmapFactory.decodeStream(saved)));
        }

        // A typed name replaces the default as the file name.
        save(tab, "mine");
        assertTrue(new File(pictures, "mine.png").isFile());
    }

    @Test
    public void saveAsksForStorageAndDenialWritesNothing() throws Exception {
        View tab = tab(0);
        type(tab, R.id.etWebLink, "example.org");
        create(tab);

        // Without a grant, save asks for both storage permissions under request code 1.
        save(tab, "mine");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The recorded request is answered by calling the callback directly with both results
        // denied. The denial toast must follow, and no file may be written.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        idle();
        assertEquals(app.getString(R.string.permission_deny), ShadowToast.getTextOfLatestToast());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertFalse(new File(pictures, "mine.png").exists());
    }

    @Test
    public void pickedContactsFillTheFieldsAndAnEditedNumberIsEncoded() throws Exception {
        // The fake provider is registered under ContactsContract.AUTHORITY and READ_CONTACTS is
        // granted, so the picked contact's data can be queried.
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(READ_CONTACTS);
        View phone = tab(3);

        // With one number, the pick fills the field directly with no chooser.
        numbers = new String[]{"555"};
        pickContact(phone, R.id.imagePhoneNumPick);
        assertEquals("555", text(phone, R.id.etPhoneNumber));

        // With two numbers, a chooser dialog lists both in provider order. Clicking item 1 puts
        // the second number into the field and dismisses the dialog.
        numbers = new String[]{"111", "222"};
        pickContact(phone, R.id.imagePhoneNumPick);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = chooser.getListView();
        assertEquals(2, list.getCount());
        assertEquals("222", list.getItemAtPosition(1));
        shadowOf(chooser).clickOnItem(1);
        idle();
        assertEquals("222", text(phone, R.id.etPhoneNumber));
        assertFalse(chooser.isShowing());

        // On the contact tab, one pick fills the name, number and e-mail from the three
        // FakeContacts queries.
        View contact = tab(2);
        numbers = new String[]{"555"};
        pickContact(contact, R.id.imageContactPick);
        assertEquals("Ann", text(contact, R.id.etContactName));
        assertEquals("555", text(contact, R.id.etContactNumber));
        assertEquals("ann@b.org", text(contact, R.id.etContactEmail));

        // A number edited after the pick must replace the picked one in the MECARD, with no trace
        // of the picked value left.
        type(contact, R.id.etContactNumber, "777");
        String mecard = create(contact);
        assertTrue(mecard, mecard.contains("TEL:777;") && !mecard.contains("555"));
    }

    @Test
    public void typedContactNumberGoesIntoTheCodeAndHistory() throws Exception {
        View tab = tab(2);
        type(tab, R.id.etContactName, "Ann");
        type(tab, R.id.etContactNumber, "555");
        String mecard = create(tab);
        assertTrue(mecard, mecard.startsWith("MECARD:") && mecard.contains("N:Ann;") && mecard.contains("TEL:555;"));

        // The history_create table is read directly to check the stored type and the contact name
        // and number columns.
        SQLiteDatabase db = app.openOrCreateDatabase("barcode_scanner_history.db", 0, null);
        Cursor row = db.rawQuery("SELECT type, contact_name, contact_number FROM history_create", null);
        try {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("CONTACT_TYPE", row.getString(0));
            assertEquals("Ann", row.getString(1));
            assertEquals("555", row.getString(2));
        } finally {
            row.close();
            db.close();
        }
    }

    /**
     * Calls QRCodeEncoder directly. The size of 300 passed to its constructor gives a 300 by 300
     * bitmap. In the MECARD, the ';' and ':' inside the name are escaped, while useVCard switches
     * the output to a vCard with one TEL line. Empty text data yields a null bitmap rather than a
     * code.
     */
    @Test
    public void encoderEscapesContactsAndSizesTheBitmap() throws Exception {
        Bundle contact = new Bundle();
        contact.putString(ContactsContract.Intents.Insert.NAME, "Doe;Ann:Jr");
        contact.putString(ContactsContract.Intents.Insert.PHONE, "555");

        Bitmap mecard = encode("CONTACT_TYPE", contact, false);
        assertEquals(300, mecard.getWidth());
        assertEquals(300, mecard.getHeight());
        assertEquals("MECARD:N:Doe\\;Ann\\:Jr;TEL:555;;", TestSupport.decode(mecard));

        String vCard = TestSupport.decode(encode("CONTACT_TYPE", contact, true));
        assertTrue(vCard, vCard.startsWith("BEGIN:VCARD\n") && vCard.contains("\nTEL:555\n") && vCard.endsWith("END:VCARD\n"));

        Intent empty = encodeIntent("TEXT_TYPE").putExtra("ENCODE_DATA", "");
        assertNull(new QRCodeEncoder(activity, empty, 300, false).encodeAsBitmap());
    }

    /**
     * Contacts go in as a Bundle under ENCODE_DATA, whereas text goes in as a String.
     */
    private Bitmap encode(String type, Bundle data, boolean useVCard) throws Exception {
        Intent intent = encodeIntent(type).putExtra("ENCODE_DATA", data);
        return new QRCodeEncoder(activity, intent, 300, useVCard).encodeAsBitmap();
    }

    /**
     * The Intent carries the action and the format and type extras that QRCodeEncoder reads; the
     * caller adds ENCODE_DATA.
     */
    private static Intent encodeIntent(String type) {
        return new Intent("com.google.zxing.client.android.ENCODE")
                .putExtra("ENCODE_FORMAT", "QR_CODE")
                .putExtra("ENCODE_TYPE", type);
    }

    /**
     * Selects the tab and gives back its fragment's view.
     */
    private View tab(int position) {
        return TestSupport.tab(activity.findViewById(R.id.view_pager), position);
    }

    private static void type(View tab, int id, String text) {
        ((EditText) tab.findViewById(id)).setText(text);
    }

    private static String text(View tab, int id) {
        return ((EditText) tab.findViewById(id)).getText().toString();
    }

    private static void click(View tab, int id) {
        tab.findViewById(id).performClick();
        // Draining the looper lets posted handlers, toasts and dialogs appear before the caller
        // inspects them.
        idle();
    }

    /**
     * Clicks create and decodes the code the tab then shows.
     */
    private static String create(View tab) throws Exception {
        click(tab, R.id.btnCreateQRCode);
        // The result layout must be visible, so a create that was refused fails here rather than
        // on the drawable cast below.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lytCreateQRCodeDone).getVisibility());
        ImageView image = tab.findViewById(R.id.imageQRCode);
        return TestSupport.decode(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    /**
     * Clicks save, types the name in the dialog and presses OK; gives back the offered default name.
     */
    private static String save(View tab, String name) {
        click(tab, R.id.btnSaveQRCode);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = dialog.findViewById(R.id.et_alert_content);
        field.setText(name);
        dialog.getButton(BUTTON_POSITIVE).performClick();
        idle();
        // The hint is read after OK and is the default name the dialog offered.
        return field.getHint().toString();
    }

    /**
     * Picks a date and then a time through the dialogs the field opens.
     */
    private static void pick(View field, int year, int month, int day, int hour, int minute) {
        field.performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(BUTTON_POSITIVE).performClick();
        idle();
        // Pressing OK on the date dialog opens the time dialog, so after idling the latest dialog
        // is the time picker.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickContact(View tab, int icon) {
        click(tab, icon);
        // The click must start ACTION_PICK on Contacts.CONTENT_URI. The result is then delivered
        // as RESULT_OK with CONTACT as data, as if contact 7 had been chosen.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(Contacts.CONTENT_URI, pick.intent.getData());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(CONTACT));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Contact 7, "Ann", with the numbers in {@link #numbers} and one e-mail address; data rows are
     * given only for a query by her id.
     */
    public static class FakeContacts extends ContentProvider {

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so queries reach it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the exact contact Uri yields the id and display-name row.
            if (uri.equals(CONTACT)) {
                MatrixCursor cursor = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME});
                cursor.addRow(new Object[]{7, "Ann"});
                return cursor;
            }
            // Every other Uri gets a single data1 column, and rows are added only for a query
            // whose selection args are exactly "7". Other queries return an empty cursor rather
            // than null.
            MatrixCursor cursor = new MatrixCursor(new String[]{"data1"});
            boolean ofAnn = args != null && args.length == 1 && "7".equals(args[0]);
            if (ofAnn && uri.equals(Phone.CONTENT_URI)) {
                for (String number : numbers) {
                    cursor.addRow(new Object[]{number});
                }
            } else if (ofAnn && uri.equals(Email.CONTENT_URI)) {
                cursor.addRow(new Object[]{"ann@b.org"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

/*
 * Shows one decoded scan result and offers actions that fit its kind. onCreate copies the intent
 * extras into fields, sets the icon and text for the result kind, then builds two rows of
 * equal-width action tiles and wires the first row's four tiles through one switch on the kind.
 * Click handlers read the fields when tapped and pass them to Utils helpers for dialing,
 * messaging, mail, contacts, calendar, maps, Wi-Fi and the clipboard, while web actions go through
 * openWebUrl or startWebViewActivity. Share handlers first render a QR image with getBitmap and
 * QRCodeEncoder and keep its file URI in the shared uri field. When no URI is available, they
 * share plain text instead.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.result.WifiParsedResult;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.encode.QRCodeEncoder;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.helpers.LocaleManager;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.promotion.AdFragment;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils.Utils;

import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Screen that holds no state beyond the launching intent, copied into the fields below once in
 * onCreate and read later by the click handlers.
 */
public class ResultActivity extends AppCompatActivity {

    private String barcodeFormat;
    /**
     * Result kind from the "Type" extra. It selects the icon, the content styling and the action
     * set, and must be non-null, because a Java switch on a null String throws
     * NullPointerException.
     */
    private String type;
    /**
     * Text shown to the user. Several handlers also parse it: TEL splits it on ": ", WIFI splits
     * it into three lines, and URI treats it as the address to open.
     */
    private String displayContents;
    /**
     * Scan time in milliseconds since the epoch, defaulting to 0 when the extra is missing, which
     * formats as the epoch date.
     */
    private long timestamp;
    /**
     * Numbers for SMS and ADDRESSBOOK results. Call and message handlers go straight to the single
     * number when there is one, and show a chooser when there are several.
     */
    private String[] phoneNumbers;
    private String[] emails;
    /**
     * Pre-built telephone URI, used only by the TEL call action through Utils.dialPhoneFromUri.
     */
    private String telUri;
    private String smsBody;
    private String geoUri;
    /**
     * Latitude and longitude default to 0.0 when absent, so a GEO result without them asks for
     * directions to 0,0.
     */
    private double latitude;
    private double longitude;
    private String[] emailTos;
    private String[] emailCCs;
    private String[] emailBCCs;
    private String emailSubject;
    private String emailBody;
    private String calendarDescription;
    private String calendarSummary;
    /**
     * Start and end times in milliseconds, 0 when missing. They are passed unchanged to
     * Utils.addCalendarEvent together with the all-day flag.
     */
    private long calendarStartTimestamp;
    private long calendarEndTimestamp;
    private String calendarLocation;
    private boolean calendarIsStartAllDay;
    private String[] calendarAttendees;
    private String[] addressBookNames;
    private String[] addressBookNickNames;
    private String addressBookPronunciation;
    private String[] addressBookPhoneTypes;
    private String[] addressBookEmailTypes;
    private String addressBookNote;
    private String addressBookInstantMessenger;
    private String addressBookAddress;
    private String addressBookAddressType;
    private String addressBookOrg;
    private String addressBookTitle;
    private String[] addressBookUrls;
    private String addressBookBirthday;
    private String[] addressBookGeo;
    /**
     * File URI of the most recent QR image saved by any share handler. Handlers overwrite it only
     * when getBitmap returns a bitmap, and it stays set across clicks because it is a field.
     */
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_result);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can be null in the support library API, so the up button and title
        // settings are applied only when an action bar is attached.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The visible title comes from a TextView inside the toolbar, so the built-in action bar
        // title is switched off above to avoid showing two titles.
        final TextView toolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        toolbarTitle.setText(R.string.activity_result);

        // Puts a banner AdFragment into the fragment_container view of this layout.
        AdFragment.initializeAdUnit(getSupportFragmentManager(), R.id.fragment_container, AdFragment.Size.BANNER);

        // Missing String and array extras read as null, and missing numeric or boolean extras take
        // the defaults given here. Later code therefore checks arrays for null before indexing
        // most of them.
        Intent intent = getIntent();
        barcodeFormat = intent.getStringExtra("BarcodeFormat");
        type = intent.getStringExtra("Type");
        timestamp = intent.getLongExtra("Timestamp", 0L);
        displayContents = intent.getStringExtra("DisplayContents");
        smsBody = intent.getStringExtra("smsBody");
        telUri = intent.getStringExtra("telUri");
        phoneNumbers = intent.getStringArrayExtra("phoneNumbers");
        emails = intent.getStringArrayExtra("Emails");
        geoUri = intent.getStringExtra("geoUri");
        latitude = intent.getDoubleExtra("latitude", 0.0);
        longitude = intent.getDoubleExtra("longitude", 0.0);
        emailTos = intent.getStringArrayExtra("email_getTos");
        emailCCs = intent.getStringArrayExtra("email_getCCs");
        emailBCCs = intent.getStringArrayExtra("email_getBCCs");
        emailSubject = intent.getStringExtra("email_getSubject");
        emailBody = intent.getStringExtra("email_getBody");
        calendarDescription = intent.getStringExtra("calendar_description");
        calendarSummary = intent.getStringExtra("calendar_summary");
        calendarStartTimestamp = intent.getLongExtra("calendar_start_timestamp", 0L);
        calendarIsStartAllDay = intent.getBooleanExtra("calendar_is_start_all_day", false);
        calendarEndTimestamp = intent.getLongExtra("calendar_end_timestamp", 0L);
        calendarLocation = intent.getStringExtra("calendar_location");
        calendarAttendees = intent.getStringArrayExtra("calendar_attendees");
        // True when the screen was opened from the scan history. It is kept local because only the
        // auto-open check below needs it.
        boolean isFromHistory = intent.getBooleanExtra("isFromHistory", false);
        addressBookNames = intent.getStringArrayExtra("AddressBookNames");
        addressBookNickNames = intent.getStringArrayExtra("AddressBookNickNames");
        addressBookPronunciation = intent.getStringExtra("AddressBookPronunciation");
        addressBookPhoneTypes = intent.getStringArrayExtra("AddressBookPhoneTypes");
        addressBookEmailTypes = intent.getStringArrayExtra("AddressBookEmailTypes");
        addressBookNote = intent.getStringExtra("AddressBookNote");
        addressBookInstantMessenger = intent.getStringExtra("AddressBookInstantMessenger");
        addressBookAddress = intent.getStringExtra("AddressBookAddress");
        addressBookAddressType = intent.getStringExtra("AddressBookAddressType");
        addressBookOrg = intent.getStringExtra("AddressBookOrg");
        addressBookTitle = intent.getStringExtra("AddressBookTitle");
        addressBookUrls = intent.getStringArrayExtra("AddressBookUrls");
        addressBookBirthday = intent.getStringExtra("AddressBookBirthday");
        addressBookGeo = intent.getStringArrayExtra("AddressBookGeo");

        final ImageView iv_result_type = findViewById(R.id.iv_result_type);
        final TextView tv_result_type = findViewById(R.id.tv_result_type);
        final TextView tv_result_time = findViewById(R.id.tv_result_time);
        final TextView tv_result_contents = findViewById(R.id.tv_result_contents);
        final LinearLayout linear_function_first_row_layout = findViewById(R.id.linear_function_first_row_layout);
        final LinearLayout linear_function_second_row_layout = findViewById(R.id.linear_function_second_row_layout);

        // The icon is chosen from the raw type string; any kind not listed here, such as plain
        // text, gets the generic text icon.
        switch (type) {
            case "URI":
                iv_result_type.setImageDrawable(ContextCompat.getDrawable(ResultActivity.this, R.drawable.ic_weblink));
                break;
            case "EMAIL_ADDRESS":
                iv_result_type.setImageDrawable(ContextCompat.getDrawable(ResultActivity.this, R.drawable.ic_email));
                break;
            case "PRODUCT":
                iv_result_type.setImageDrawable(ContextCompat.getDrawable(ResultActivity.this, R.drawable.ic_product));
                break;
            case "ISBN":
                iv_result_type.setImageDrawable(ContextCompat.getDrawable(ResultActivity.this, R.drawable.ic_isbn));
                break;
            case "CALENDAR":
                iv_result_type.setImageDrawable(ContextCompat.getDrawable(ResultActivity.this, R.drawable.ic_calendar_gray));
                break;
            case "ADDRESSBOOK":
                iv_result_type.setImageDrawable(ContextCompat.getDrawable(ResultActivity.this, R.drawable.ic_contact));
                break;
            case "GEO":
                iv_result_type.setImageDrawable(ContextCompat.getDrawable(ResultActivity.this, R.drawable.ic_geo));
                break;
            case "WIFI":
                iv_result_type.setImageDrawable(ContextCompat.getDrawable(ResultActivity.this, R.drawable.ic_wifi));
                break;
            case "TEL":
                iv_result_type.setImageDrawable(ContextCompat.getDrawable(ResultActivity.this, R.drawable.ic_phone));
                break;
            case "SMS":
                iv_result_type.setImageDrawable(ContextCompat.getDrawable(ResultActivity.this, R.drawable.ic_sms));
                break;
            default:
                iv_result_type.setImageDrawable(ContextCompat.getDrawable(ResultActivity.this, R.drawable.ic_text));
                break;
        }

        tv_result_type.setText(type);
        // Formats the scan time as day/month/year only; the time of day is not shown.
        tv_result_time.setText(Utils.formatDateByPatternAsString("dd/MM/yyyy", new Date(timestamp)));

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Wi-Fi content is rebuilt for display with localized labels and a masked password. If
        // strTokens cannot parse it, the contents view is left unset rather than showing the raw
        // text with the password.
        if (type.equalsIgnoreCase("WIFI")) {
            if (!Utils.isNullOrEmpty(displayContents)) {
                String[] wifiInfo = strTokens(displayContents);
                if (wifiInfo != null) {
                    String tempContent = getString(R.string.content_result_network_name) + ": " + wifiInfo[0] + "\n"
                            + getString(R.string.content_result_type) + ": " + wifiInfo[1] + "\n"
                            + getString(R.string.content_result_password) + ": ******";
                    tv_result_contents.setText(tempContent);
                }
            }
        } else {
            tv_result_contents.setText(displayContents);
        }

        // Opens a scanned URI straight away only when the preference is on and the scan is fresh.
        // Reopening an old entry from history never auto-opens.
        if (sharedPreferences.getBoolean("preferences_auto_open_web", false)
                && type.equals("URI") && !isFromHistory) {
            openWebUrl();
        }

        if (type.equals("URI")) {
            // URI results are drawn as a blue underlined link and open on tap. Other kinds are
            // made selectable instead so the user can copy part of the text.
            tv_result_contents.setTextColor(ContextCompat.getColor(ResultActivity.this, R.color.com_facebook_blue));
            tv_result_contents.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_result_contents.getPaint().setAntiAlias(true);
        } else {
            tv_result_contents.setTextIsSelectable(true);
        }

        // Attached for every kind but acts only for URI results, so taps on other kinds do
        // nothing.
        tv_result_contents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("URI")) {
                    openWebUrl();
                }
            }
        });

        // Width 0 with weight 1 gives each tile an equal share of its row's width, so four tiles
        // each take a quarter whatever their labels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        LayoutInflater inflater = LayoutInflater.from(ResultActivity.this);
        // Rows are cleared before the tiles are added, so any children defined in the layout file
        // are replaced by the inflated tiles.
        linear_function_first_row_layout.removeAllViews();

        // Inflated with a null parent, so the layout params must be set explicitly before the tile
        // is added to the row.
        View layout_first_item = inflater.inflate(R.layout.item_result_layout, null);
        layout_first_item.setLayoutParams(params);
        ImageView iv_first_item = layout_first_item
                .findViewById(R.id.iv_result_item);
        TextView tv_first_item = layout_first_item
                .findViewById(R.id.tv_result_item);
        linear_function_first_row_layout.addView(layout_first_item);

        View layout_second_item = inflater.inflate(R.layout.item_result_layout, null);
        layout_second_item.setLayoutParams(params);
        ImageView iv_second_item = layout_second_item
                .findViewById(R.id.iv_result_item);
        TextView tv_second_item = layout_second_item
                .findViewById(R.id.tv_result_item);
        linear_function_first_row_layout.addView(layout_second_item);

        View layout_third_item = inflater.inflate(R.layout.item_result_layout, null);
        layout_third_item.setLayoutParams(params);
        ImageView iv_third_item = layout_third_item
                .findViewById(R.id.iv_result_item);
        TextView tv_third_item = layout_third_item
                .findViewById(R.id.tv_result_item);
        linear_function_first_row_layout.addView(layout_third_item);

        View layout_fourth_item = inflater.inflate(R.layout.item_result_layout, null);
        layout_fourth_item.setLayoutParams(params);
        ImageView iv_fourth_item = layout_fourth_item
                .findViewById(R.id.iv_result_item);
        TextView tv_fourth_item = layout_fourth_item
                .findViewById(R.id.tv_result_item);
        linear_function_first_row_layout.addView(layout_fourth_item);

        // The second row is cleared and filled with four more tiles in the same way as the first
        // row.
        linear_function_second_row_layout.removeAllViews();

        View layout_fifth_item = inflater.inflate(R.layout.item_result_layout, null);
        layout_fifth_item.setLayoutParams(params);
        ImageView iv_fifth_item = layout_fifth_item
                .findViewById(R.id.iv_result_item);
        TextView tv_fifth_item = layout_fifth_item
                .findViewById(R.id.tv_result_item);
        linear_function_second_row_layout.addView(layout_fifth_item);

        View layout_sixth_item = inflater.inflate(R.layout.item_result_layout, null);
        layout_sixth_item.setLayoutParams(params);
        ImageView iv_sixth_item = layout_sixth_item
                .findViewById(R.id.iv_result_item);
        TextView tv_sixth_item = layout_sixth_item
                .findViewById(R.id.tv_result_item);
        linear_function_second_row_layout.addView(layout_sixth_item);

        View layout_seventh_item = inflater.inflate(R.layout.item_result_layout, null);
        layout_seventh_item.setLayoutParams(params);
        ImageView iv_seventh_item = layout_seventh_item
                .findViewById(R.id.iv_result_item);
        TextView tv_seventh_item = layout_seventh_item
                .findViewById(R.id.tv_result_item);
        linear_function_second_row_layout.addView(layout_seventh_item);

        View layout_eighth_item = inflater.inflate(R.layout.item_result_layout, null);
        layout_eighth_item.setLayoutParams(params);
        ImageView iv_eighth_item = layout_eighth_item
                .findViewById(R.id.iv_result_item);
        TextView tv_eighth_item = layout_eighth_item
                .findViewById(R.id.tv_result_item);
        linear_function_second_row_layout.addView(layout_eighth_item);

        // Only tiles one to four get an icon, a label and a listener here, and each case fills all
        // four. Unlisted kinds fall to default, which offers search, share, copy and messenger
        // send.
        switch (type) {
            case "URI":
                iv_first_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_open));
                tv_first_item.setText(getString(R.string.function_text_open));

                layout_first_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        openWebUrl();
                    }
                });

                iv_second_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
                tv_second_item.setText(getString(R.string.function_text_share));

                layout_second_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Encodes the whole URI text as a QR image. If the image or its file
                        // fails, the handler still shares the text alone.
                        Bitmap bitmap = getBitmap("TEXT_TYPE", displayContents);
                        if (bitmap != null) {
                            uri = Utils.getFileUri(ResultActivity.this, bitmap);
                        }
                        if (uri != null) {
                            Utils.shareContent(ResultActivity.this, uri, displayContents, null);
                        } else {
                            Utils.shareContent(ResultActivity.this, displayContents, null);
                        }
                    }
                });

                iv_third_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_copy));
                tv_third_item.setText(getString(R.string.function_text_copy));

                layout_third_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Utils.copyText(ResultActivity.this, displayContents);
                        Toast.makeText(ResultActivity.this,
                                getString(R.string.function_text_copy_successfully),
                                Toast.LENGTH_SHORT).show();
                    }
                });

                iv_fourth_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_send_messenger));
                tv_fourth_item.setText(getString(R.string.function_text_send_messenger));

                layout_fourth_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Bitmap bitmap = getBitmap("TEXT_TYPE", displayContents);
                        if (bitmap != null) {
                            uri = Utils.getFileUri(ResultActivity.this, bitmap);
                        }
                        if (uri != null) {
                            // The fixed package name passed as the last argument aims the share at
                            // one app, where the plain share above passes null and lets the user
                            // choose.
                            Utils.shareContent(ResultActivity.this, uri, displayContents, "com.facebook.orca");
                        } else {
                            Utils.shareContent(ResultActivity.this, displayContents, "com.facebook.orca");
                        }
                    }
                });
                break;
            case "TEL":
                iv_first_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                tv_first_item.setText(getString(R.string.function_text_add));
                layout_first_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String[] result = null;
                        if (!TextUtils.isEmpty(displayContents)) {
                            // The pattern matches a colon followed by a space, so "Tel: 555"
                            // splits into "Tel" and "555". Only a result of exactly two parts is
                            // used, so text with a second ": " or none at all makes this do
                            // nothing.
                            result = displayContents.split("\\: ");
                        }
                        if (result != null) {
                            if (result.length == 2) {
                                String[] phoneNumber = new String[1];
                                phoneNumber[0] = result[1];
                                // Wraps the single number in a one-element array because
                                // addPhoneOnlyContact takes an array.
                                Utils.addPhoneOnlyContact(ResultActivity.this, phoneNumber);
                            }
                        }
                    }
                });

                iv_second_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_call));
                tv_second_item.setText(getString(R.string.function_text_call));
                layout_second_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Dials from the prepared telUri rather than from the parsed display text
                        // used by the other TEL actions.
                        Utils.dialPhoneFromUri(ResultActivity.this, telUri);
                    }
                });

                iv_third_item
                        .setImageDrawable(getResources().getDrawable(R.drawable.ic_send_message));
                tv_third_item.setText(getString(R.string.function_text_send_message));
                layout_third_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String[] result = null;
                        if (!TextUtils.isEmpty(displayContents)) {
                            result = displayContents.split("\\: ");
                        }
                        if (result != null) {
                            if (result.length == 2) {
                                // Uses the number after the label, as in the add action, together
                                // with any SMS body from the intent.
                                Utils.sendSMSFromUri(ResultActivity.this, result[1], smsBody);
                            }
                        }
                    }
                });

                iv_fourth_item
                        .setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
                tv_fourth_item.setText(getString(R.string.function_text_share));
                layout_fourth_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        String[] result = null;
                        if (!TextUtils.isEmpty(displayContents)) {
                            result = displayContents.split("\\: ");
                        }
                        if (result != null) {
                            if (result.length == 2) {
                                // The QR image encodes only the number, with the phone encoding
                                // type, while the shared text is the full display contents.
                                Bitmap bitmap = getBitmap("PHONE_TYPE", result[1]);
                                if (bitmap != null) {
                                    uri = Utils.getFileUri(ResultActivity.this, bitmap);
                                }
                                if (uri != null) {
                                    Utils.shareContent(ResultActivity.this, uri, displayContents, null);
                                } else {
                                    Utils.shareContent(ResultActivity.this, displayContents, null);
                                }
                            }
                        }
                    }
                });
                break;
            case "SMS":
                iv_first_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                tv_first_item.setText(getString(R.string.function_text_add));
                layout_first_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the whole number array, so the contact screen can get every
                        // number from the SMS result.
                        Utils.addPhoneOnlyContact(ResultActivity.this, phoneNumbers);
                    }
                });

                iv_second_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_call));
                tv_second_item.setText(getString(R.string.function_text_call));
                layout_second_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // No numbers means nothing to dial, so the tap is ignored.
                        if ((phoneNumbers == null) || (phoneNumbers.length == 0)) {
                            return;
                        }

                        if (phoneNumbers.length == 1) {
                            Utils.dialPhone(ResultActivity.this, phoneNumbers[0]);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity.this);
                            builder.setTitle(getString(R.string.choose_number_title));
                            // Offers each number with the first one preselected. Picking an entry
                            // closes the dialog and dials that number at once, with no separate
                            // confirm button.
                            builder.setSingleChoiceItems(phoneNumbers, 0,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int selectedItem) {
                                            dialog.dismiss();
                                            Utils.dialPhone(ResultActivity.this, phoneNumbers[selectedItem]);
                                        }
                                    });
                            builder.show();
                        }
                    }

                });

                iv_third_item
                        .setImageDrawable(getResources().getDrawable(R.drawable.ic_send_message));
                tv_third_item.setText(getString(R.string.function_text_send_message));
                layout_third_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if ((phoneNumbers == null) || (phoneNumbers.length == 0)) {
                            return;
                        }

                        if (phoneNumbers.length == 1) {
                            Utils.sendSMSFromUri(ResultActivity.this, phoneNumbers[0], smsBody);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity.this);
                            builder.setTitle(getString(R.string.choose_number_title));
                            // Same chooser as the call action, but the picked number opens a
                            // message prefilled with smsBody.
                            builder.setSingleChoiceItems(phoneNumbers, 0,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int selectedItem) {
                                            dialog.dismiss();
                                            Utils.sendSMSFromUri(ResultActivity.this, phoneNumbers[selectedItem], smsBody);
                                        }
                                    });
                            builder.show();
                        }
                    }
                });

                iv_fourth_item
                        .setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
                tv_fourth_item.setText(getString(R.string.function_text_share));
                layout_fourth_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The QR image encodes the first number with the SMS encoding type, while
                        // the shared text stays the full display contents.
                        Bitmap bitmap = getBitmap("SMS_TYPE", phoneNumbers[0]);
                        if (bitmap != null) {
                            uri = Utils.getFileUri(ResultActivity.this, bitmap);
                        }
                        if (uri != null) {
                            Utils.shareContent(ResultActivity.this, uri, displayContents, null);
                        } else {
                            Utils.shareContent(ResultActivity.this, displayContents, null);
                        }
                    }
                });
                break;
            case "EMAIL_ADDRESS":
                iv_first_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                tv_first_item.setText(getString(R.string.button_add_contact));

                layout_first_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Adds a contact holding only the email addresses from the "Emails" extra.
                        Utils.addEmailOnlyContact(ResultActivity.this, emails);
                    }
                });

                iv_second_item
                        .setImageDrawable(getResources().getDrawable(R.drawable.ic_send_mail));
                tv_second_item.setText(getString(R.string.button_email));

                layout_second_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Composes mail from the separate To, CC, BCC, subject and body extras,
                        // not from the display text.
                        Utils.sendEmail(ResultActivity.this, emailTos, emailCCs, emailBCCs, emailSubject,
                                emailBody);
                    }
                });

                iv_third_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_copy));
                tv_third_item.setText(getString(R.string.function_text_copy));

                layout_third_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Utils.copyText(ResultActivity.this,
                                displayContents);
                        Toast.makeText(ResultActivity.this,
                                getString(R.string.function_text_copy_successfully),
                                Toast.LENGTH_SHORT).show();
                    }
                });

                iv_fourth_item
                        .setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
                tv_fourth_item.setText(getString(R.string.function_text_share));

                layout_fourth_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Bitmap bitmap = null;
                        // The QR image encodes only the first To address. With no To addresses the
                        // bitmap stays null, and the text is shared alone unless an earlier share
                        // left a URI in the field.
                        if ((emailTos != null) && (emailTos.length > 0)) {
                            bitmap = getBitmap("EMAIL_TYPE", emailTos[0]);
                        }
                        if (bitmap != null) {
                            uri = Utils.getFileUri(ResultActivity.this, bitmap);
                        }
                        if (uri != null) {
                            Utils.shareContent(ResultActivity.this, uri, displayContents, null);
                        } else {
                            Utils.shareContent(ResultActivity.this, displayContents, null);
                        }
                    }
                });
                break;
            case "WIFI":
                iv_first_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_connect));
                tv_first_item.setText(getString(R.string.function_text_connect));
                layout_first_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Each Wi-Fi action parses displayContents again, so all of them follow
                        // the three-line format strTokens expects.
                        if (!TextUtils.isEmpty(displayContents)) {
                            String[] wifiInfo = strTokens(displayContents);
                            if (wifiInfo != null) {
                                // ZXing's WifiParsedResult takes encryption type, SSID and
                                // password in that order, so the parsed tokens are reordered from
                                // name, type, password.
                                WifiParsedResult wifiResult = new WifiParsedResult(wifiInfo[1], wifiInfo[0],
                                        wifiInfo[2]);
                                Utils.connectToWifi(ResultActivity.this, wifiResult);
                            }
                        }
                    }
                });

                iv_second_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_copy));
                tv_second_item.setText(getString(R.string.function_text_copy_password));
                layout_second_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(displayContents)) {
                            String[] wifiInfo = strTokens(displayContents);
                            if (wifiInfo != null) {
                                // Copies the real password from the third token; only the
                                // on-screen text is masked.
                                Utils.copyText(ResultActivity.this, wifiInfo[2]);
                                Toast.makeText(ResultActivity.this, getString(R.string.function_text_copy_successfully), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                iv_third_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
                tv_third_item.setText(getString(R.string.function_text_share));
                layout_third_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(displayContents)) {
                            String[] wifiInfo = strTokens(displayContents);
                            if (wifiInfo != null) {
                                // Rebuilds the standard Wi-Fi QR payload from the parsed parts.
                                // For example, type WPA, name home and password pass1 give
                                // "WIFI:T:WPA;S:home;P:pass1;;". The name and password go through
                                // QRCodeEncoder.escape, and the type does not.
                                String shareWifiContent = "WIFI:" + "T:" + wifiInfo[1]
                                        + ";" + "S:" + QRCodeEncoder.escape(wifiInfo[0])
                                        + ";" + "P:" + QRCodeEncoder.escape(wifiInfo[2])
                                        + ";;";
                                // The payload is encoded as plain text because it already carries
                                // the Wi-Fi syntax itself.
                                Bitmap bitmap = ResultActivity.this.getBitmap("TEXT_TYPE", shareWifiContent);
                                if (bitmap != null) {
                                    uri = Utils.getFileUri(ResultActivity.this, bitmap);
                                }
                            }
                        }
                        if (uri != null) {
                            Utils.shareContent(ResultActivity.this, uri, displayContents, null);
                        } else {
                            Utils.shareContent(ResultActivity.this, displayContents, null);
                        }
                    }
                });

                iv_fourth_item
                        .setImageDrawable(getResources().getDrawable(R.drawable.ic_send_messenger));
                tv_fourth_item.setText(getString(R.string.function_text_send_messenger));
                layout_fourth_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(displayContents)) {
                            String[] wifiInfo = strTokens(displayContents);
                            if (wifiInfo != null) {
                                // Same payload as the share action; only the target package of the
                                // final share differs.
                                String shareWifiContent = "WIFI:" + "T:" + wifiInfo[1]
                                        + ";" + "S:" + QRCodeEncoder.escape(wifiInfo[0])
                                        + ";" + "P:" + QRCodeEncoder.escape(wifiInfo[2])
                                        + ";;";
                                Bitmap bitmap = ResultActivity.this.getBitmap("TEXT_TYPE", shareWifiContent);
                                if (bitmap != null) {
                                    uri = Utils.getFileUri(ResultActivity.this, bitmap);
                                }
                            }
                        }
                        if (uri != null) {
                            Utils.shareContent(ResultActivity.this, uri, displayContents, "com.facebook.orca");
                        } else {
                            Utils.shareContent(ResultActivity.this, displayContents, "com.facebook.orca");
                        }
                    }
                });

                break;
            case "ISBN":
                iv_first_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_search));
                tv_first_item.setText(getString(R.string.function_text_product_search));

                layout_first_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Builds a product search on the search domain for the user's country,
                        // taking the top-level domain from LocaleManager. The contents are
                        // appended unencoded.
                        ResultActivity.this.startWebViewActivity("http://www.google." + LocaleManager.getCountryTLD(ResultActivity.this) + "/m/products?q=" + displayContents);
                    }
                });

                iv_second_item
                        .setImageDrawable(getResources().getDrawable(R.drawable.ic_book_search));
                tv_second_item.setText(getString(R.string.function_text_book_search));

                layout_second_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Looks the ISBN up on the book search site for the same country domain,
                        // appending the contents right after the isbn query prefix.
                        ResultActivity.this.startWebViewActivity("http://books.google." + LocaleManager.getCountryTLD(ResultActivity.this) + "/books?vid=isbn" + displayContents);
                    }
                });

                iv_third_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_seach));
                tv_third_item.setText(getString(R.string.function_text_web_search));

                layout_third_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Plain web search fixed to the .com domain and English, with the contents
                        // appended as they are.
                        ResultActivity.this.startWebViewActivity("http://www.google.com/m?hl=en&source=android-unknown&q=" + displayContents);
                    }
                });

                iv_fourth_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
                tv_fourth_item.setText(getString(R.string.function_text_share));

                layout_fourth_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // ISBN and PRODUCT results share only their text, with no QR image
                        // attached.
                        Utils.shareContent(ResultActivity.this, displayContents, null);
                    }
                });

                break;
            case "PRODUCT":
                iv_first_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_product_search));
                tv_first_item.setText(getString(R.string.function_text_product_search));

                layout_first_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ResultActivity.this.startWebViewActivity("http://www.google." + LocaleManager.getCountryTLD(ResultActivity.this) + "/m/products?q=" + displayContents);
                    }
                });
                iv_second_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_seach));
                tv_second_item.setText(getString(R.string.function_text_web_search));
                layout_second_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Same search URL as the ISBN web search, and likewise without encoding
                        // the contents.
                        ResultActivity.this.startWebViewActivity("http://www.google.com/m?hl=en&source=android-unknown&q=" + displayContents);
                    }
                });

                iv_third_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_copy));
                tv_third_item.setText(getString(R.string.function_text_copy));
                layout_third_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Utils.copyText(ResultActivity.this, displayContents);
                        Toast.makeText(ResultActivity.this, getString(R.string.function_text_copy_successfully), Toast.LENGTH_SHORT).show();

                    }
                });

                iv_fourth_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
                tv_fourth_item.setText(getString(R.string.function_text_share));

                layout_fourth_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Utils.shareContent(ResultActivity.this, displayContents, null);
                    }
                });

                break;
            case "CALENDAR":
                iv_first_item
                        .setImageDrawable(getResources().getDrawable(R.drawable.ic_calendar_yellow));
                tv_first_item.setText(getString(R.string.button_add_calendar));
                layout_first_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // All calendar fields from the intent go to the insert helper unchanged,
                        // including zero timestamps when the extras were absent.
                        Utils.addCalendarEvent(ResultActivity.this, calendarSummary,
                                calendarStartTimestamp, calendarIsStartAllDay, calendarEndTimestamp, calendarLocation,
                                calendarDescription, calendarAttendees);
                    }
                });

                iv_second_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_copy));
                tv_second_item.setText(getString(R.string.function_text_copy));
                layout_second_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Utils.copyText(ResultActivity.this, displayContents);
                        Toast.makeText(ResultActivity.this, getString(R.string.function_text_copy_successfully), Toast.LENGTH_SHORT).show();

                    }
                });

                iv_third_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
                tv_third_item.setText(getString(R.string.function_text_share));

                layout_third_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Utils.shareContent(ResultActivity.this, displayContents, null);
                    }
                });

                iv_fourth_item
                        .setImageDrawable(getResources().getDrawable(R.drawable.ic_send_messenger));
                tv_fourth_item.setText(getString(R.string.function_text_send_messenger));

                layout_fourth_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Calendar results are sent to the fixed target app as text only; no QR
                        // image is made for them.
                        Utils.shareContent(ResultActivity.this, displayContents, "com.facebook.orca");
                    }
                });

                break;
            case "ADDRESSBOOK":
                iv_first_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                tv_first_item.setText(getString(R.string.function_text_add));

                layout_first_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Passes every address-book field, along with the shared phoneNumbers and
                        // emails arrays, to the contact insert helper. Any of them may be null
                        // when the scan lacked that part.
                        Utils.addContact(ResultActivity.this, addressBookNames, addressBookNickNames,
                                addressBookPronunciation, phoneNumbers, addressBookPhoneTypes,
                                emails, addressBookEmailTypes, addressBookNote, addressBookInstantMessenger,
                                addressBookAddress, addressBookAddressType, addressBookOrg, addressBookTitle,
                                addressBookUrls, addressBookBirthday, addressBookGeo);
                    }
                });

                iv_second_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_call));
                tv_second_item.setText(getString(R.string.function_text_call));
                layout_second_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if ((phoneNumbers == null) || (phoneNumbers.length == 0)) {
                            return;
                        }

                        if (phoneNumbers.length == 1) {
                            Utils.dialPhone(ResultActivity.this, phoneNumbers[0]);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity.this);
                            builder.setTitle(getString(R.string.choose_number_title));
                            builder.setSingleChoiceItems(phoneNumbers, 0,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int selectedItem) {
                                            dialog.dismiss();
                                            Utils.dialPhone(ResultActivity.this, phoneNumbers[selectedItem]);
                                        }
                                    });
                            builder.show();
                        }
                    }

                });

                // The third tile depends on the data: it becomes a mail action when an email array
                // exists, and otherwise a message to the first phone number.
                if (emails != null) {
                    iv_third_item
                            .setImageDrawable(getResources().getDrawable(R.drawable.ic_send_mail));
                    tv_third_item.setText(getString(R.string.function_text_send_mail));

                    layout_third_item.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Only the recipients are filled in; CC, BCC, subject and body are
                            // passed as null.
                            Utils.sendEmail(ResultActivity.this, emails, null, null, null,
                                    null);
                        }
                    });
                } else {
                    iv_third_item
                            .setImageDrawable(getResources().getDrawable(R.drawable.ic_send_message));
                    tv_third_item.setText(getString(R.string.function_text_send_message));

                    layout_third_item.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if ((phoneNumbers == null) || (phoneNumbers.length == 0)) {
                                return;
                            }
                            Utils.sendSMSFromUri(ResultActivity.this, phoneNumbers[0], smsBody);
                        }
                    });
                }

                iv_fourth_item
                        .setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
                tv_fourth_item.setText(getString(R.string.function_text_share));
                layout_fourth_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Collects the name, up to three phones and the first email under the
                        // ContactsContract insert keys. This Bundle becomes the data of a contact
                        // QR code.
                        Bundle params = new Bundle();
                        // Only the first name and the first email are kept; further entries are
                        // left out of the QR code.
                        if ((addressBookNames != null) && (addressBookNames.length > 0)) {
                            params.putString(ContactsContract.Intents.Insert.NAME,
                                    addressBookNames[0]);
                        }
                        // The first three numbers map to the primary, secondary and tertiary
                        // phone keys; any further numbers are dropped. An empty array adds no
                        // phone.
                        if (phoneNumbers != null) {
                            if (phoneNumbers.length == 1) {
                                params.putString(ContactsContract.Intents.Insert.PHONE, phoneNumbers[0]);
                            } else if (phoneNumbers.length == 2) {
                                params.putString(ContactsContract.Intents.Insert.PHONE, phoneNumbers[0]);
                                params.putString(ContactsContract.Intents.Insert.SECONDARY_PHONE,
                                        phoneNumbers[1]);
                            } else if (phoneNumbers.length > 2) {
                                params.putString(ContactsContract.Intents.Insert.PHONE, phoneNumbers[0]);
                                params.putString(ContactsContract.Intents.Insert.SECONDARY_PHONE,
                                        phoneNumbers[1]);
                                params.putString(ContactsContract.Intents.Insert.TERTIARY_PHONE,
                                        phoneNumbers[2]);
                            }
                        }
                        if ((emails != null) && (emails.length > 0)) {
                            params.putString(ContactsContract.Intents.Insert.EMAIL, emails[0]);
                        }
                        // Uses the Bundle overload of getBitmap with the contact encoding type, so
                        // the encoder receives structured fields instead of a string.
                        Bitmap bitmap = getBitmap("CONTACT_TYPE", params);
                        if (bitmap != null) {
                            uri = Utils.getFileUri(ResultActivity.this, bitmap);
                        }
                        if (uri != null) {
                            Utils.shareContent(ResultActivity.this, uri, displayContents, null);
                        } else {
                            Utils.shareContent(ResultActivity.this, displayContents, null);
                        }
                    }
                });
                break;
            case "GEO":
                iv_first_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_seach));
                tv_first_item.setText(getString(R.string.button_show_map));
                layout_first_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Opens the map only when a geo URI was supplied; otherwise the tap does
                        // nothing.
                        if (geoUri != null) {
                            Utils.openMap(ResultActivity.this, geoUri);
                        }
                    }
                });

                iv_second_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_open));
                tv_second_item.setText(getString(R.string.button_get_directions));
                layout_second_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Utils.getDirections(ResultActivity.this, latitude, longitude);
                    }
                });

                iv_third_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_copy));
                tv_third_item.setText(getString(R.string.function_text_copy));
                layout_third_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Utils.copyText(ResultActivity.this, displayContents);
                        Toast.makeText(ResultActivity.this, getString(R.string.function_text_copy_successfully), Toast.LENGTH_SHORT).show();

                    }
                });

                iv_fourth_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
                tv_fourth_item.setText(getString(R.string.function_text_share));

                layout_fourth_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Rebuilds a geo URI from the two doubles using Java's default double
                        // formatting. For example, 48.5 and 2.25 give "geo:48.5,2.25", and missing
                        // extras give "geo:0.0,0.0".
                        Bitmap bitmap = getBitmap("TEXT_TYPE", "geo:" + latitude + ","
                                + longitude);
                        if (bitmap != null) {
                            uri = Utils.getFileUri(ResultActivity.this, bitmap);
                        }
                        if (uri != null) {
                            Utils.shareContent(ResultActivity.this, uri, displayContents, null);
                        } else {
                            Utils.shareContent(ResultActivity.this, displayContents, null);
                        }
                    }
                });

                break;
            default:
                iv_first_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_seach));
                tv_first_item.setText(getString(R.string.function_text_search));

                layout_first_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Unlike the other search URLs, this one passes the text through
                        // Uri.encode, so spaces, ampersands and similar characters stay inside the
                        // query value.
                        startWebViewActivity("http://www.google.com/m?hl=en&source=android-unknown&q=" + Uri.encode(displayContents));
                    }
                });
                iv_second_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
                tv_second_item.setText(getString(R.string.function_text_share));
                layout_second_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Bitmap bitmap = getBitmap("TEXT_TYPE", displayContents);
                        if (bitmap != null) {
                            uri = Utils.getFileUri(ResultActivity.this, bitmap);
                        }
                        if (uri != null) {
                            Utils.shareContent(ResultActivity.this, uri, displayContents, null);
                        } else {
                            Utils.shareContent(ResultActivity.this, displayContents, null);
                        }
                    }
                });

                iv_third_item.setImageDrawable(getResources().getDrawable(R.drawable.ic_copy));
                tv_third_item.setText(getString(R.string.function_text_copy));

                layout_third_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Utils.copyText(ResultActivity.this, displayContents);
                        Toast.makeText(ResultActivity.this, getString(R.string.function_text_copy_successfully), Toast.LENGTH_SHORT).show();

                    }
                });

                iv_fourth_item
                        .setImageDrawable(getResources().getDrawable(R.drawable.ic_send_messenger));
                tv_fourth_item.setText(getString(R.string.function_text_send_messenger));

                layout_fourth_item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Bitmap bitmap = getBitmap("TEXT_TYPE", displayContents);
                        if (bitmap != null) {
                            uri = Utils.getFileUri(ResultActivity.this, bitmap);
                        }
                        if (uri != null) {
                            Utils.shareContent(ResultActivity.this, uri, displayContents, "com.facebook.orca");
                        } else {
                            Utils.shareContent(ResultActivity.this, displayContents, "com.facebook.orca");
                        }
                    }
                });
                break;
        }
    }

    private void openWebUrl() {
        String url = displayContents;
        if (url.startsWith("HTTP://")) {
            url = "http" + url.substring(4);
        } else if (url.startsWith("HTTPS://")) {
            url = "https" + url.substring(5);
        }
        if (url.contains("https://play.google.com/store/")) {
            Utils.openURL(ResultActivity.this, url);
        } else {
            ResultActivity.this.startWebViewActivity(url);
        }
    }

    /**
     * Passes the address to WebViewActivity under the "url" extra key, which that screen has to
     * read under the same name.
     */
    private void startWebViewActivity(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // Splits the three-line Wi-Fi display text into network name, security type and password.
    private static String[] strTokens(String wifiInfo) {
        // Accepts exactly three lines; any other count returns null, which every caller treats as
        // "do nothing". The first and third lines split once on ": ", so "Password: a: b" yields
        // "a: b". The second line yields its second space-separated word, so "Type: WPA" gives
        // "WPA". Each line must contain its separator.
        if (!Utils.isNullOrEmpty(wifiInfo)) {
            String[] tempInfo = wifiInfo.split("\\n");
            if (tempInfo.length == 3) {
                return new String[]{
                        tempInfo[0].split(": ", 2)[1],
                        tempInfo[1].split(" ")[1],
                        tempInfo[2].split(": ", 2)[1]};
            }
        }
        return null;
    }

    /**
     * Builds a ZXing-style ENCODE intent that asks for a QR code and carries the encoding type and
     * the string data. QRCodeEncoder reads that intent and renders the bitmap. A WriterException
     * is reported to Crashlytics and null is returned, and callers then share text only.
     */
    public final Bitmap getBitmap(final String type, final String content) {
        Intent intent = new Intent();
        intent.setAction("com.google.zxing.client.android.ENCODE");
        intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
        intent.putExtra("ENCODE_TYPE", type);
        intent.putExtra("ENCODE_DATA", content);

        try {
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(ResultActivity.this, intent, 500, false);
            return qrCodeEncoder.encodeAsBitmap();
        } catch (WriterException e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    /**
     * Same as the String overload, except that the data extra is a Bundle, which the contact share
     * uses to send separate name, phone and email fields.
     */
    public final Bitmap getBitmap(final String type, final Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction("com.google.zxing.client.android.ENCODE");
        intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
        intent.putExtra("ENCODE_TYPE", type);
        intent.putExtra("ENCODE_DATA", bundle);

        try {
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(ResultActivity.this, intent, 500, false);
            return qrCodeEncoder.encodeAsBitmap();
        } catch (WriterException e) {
            Crashlytics.logException(e);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, so the screen closes even if that
        // handling did not finish it.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts as back. Every other item is passed to the superclass, but
        // this method returns true whatever the item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the Calligraphy library before the activity uses it, so its
        // font settings reach every view this screen inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}

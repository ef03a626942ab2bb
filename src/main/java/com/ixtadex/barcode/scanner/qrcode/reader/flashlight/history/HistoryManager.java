/*
 * Stores and reads the two history tables through one DBHelper. Scans come in as a Result plus the
 * Bundle that was sent to ResultActivity; addHistoryItem flattens that Bundle into columns through
 * EXTRA_COLUMNS, and buildHistoryItems reads them back into HistoryItem objects, newest first.
 * Created codes are stored with their image saved to a file and read back as CreateQRCodeBean
 * rows. Reads and trimHistory use the same timestamp-then-id order, so trimming removes exactly
 * the rows at the end of the lists that the reads return.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the scan history ("history") and the created-codes history ("history_create").
 */
public final class HistoryManager {

    /**
     * Each table keeps at most this many rows; trimHistory deletes the oldest beyond it.
     */
    private static final int MAX_ITEMS = 1000;

    /**
     * ResultActivity extra keys, as ScannedResultTabFragment sends them, and the "history" columns
     * they are stored in.
     */
    private static final String[][] EXTRA_COLUMNS = {
            {"Bitmap", "barcodeBitmap"}, {"BarcodeFormat", "format"}, {"Type", "type"},
            {"Timestamp", "timestamp"}, {"DisplayContents", "display"},
            {"phoneNumbers", "phoneNumber"}, {"smsBody", "smsBody"}, {"Emails", "Emails"},
            {"telUri", "telUri"}, {"geoUri", "geoUri"}, {"latitude", "latitude"},
            {"longitude", "longitude"}, {"email_getTos", "email_getTos"},
            {"email_getCCs", "email_getCCs"}, {"email_getBCCs", "email_getBCCs"},
            {"email_getSubject", "email_getSubject"}, {"email_getBody", "email_getBody"},
            {"calendar_description", "calendar_description"},
            {"calendar_summary", "calendar_summary"},
            {"calendar_start_timestamp", "calendar_start_timestamp"},
            {"calendar_is_start_all_day", "calendar_is_start_all_day"},
            {"calendar_end_timestamp", "calendar_end_timestamp"},
            {"calendar_location", "calendar_location"},
            {"calendar_attendees", "calendar_attendees"},
            {"AddressBookNames", "address_book_names"},
            {"AddressBookNickNames", "address_book_nick_names"},
            {"AddressBookPronunciation", "address_book_pronunciation"},
            {"AddressBookPhoneTypes", "address_book_phone_types"},
            {"AddressBookEmailTypes", "address_book_email_types"},
            {"AddressBookNote", "address_book_note"},
            {"AddressBookInstantMessenger", "address_book_instant_messenger"},
            {"AddressBookAddress", "address_book_address"},
            {"AddressBookAddressType", "address_book_address_type"},
            {"AddressBookOrg", "address_book_org"}, {"AddressBookTitle", "address_book_title"},
            {"AddressBookUrls", "address_book_urls"},
            {"AddressBookBirthday", "address_book_birthday"},
            {"AddressBookGeo", "address_book_geo"}};

    /**
     * Needed to save bitmaps to files in createHistoryItem.
     */
    private final Context context;
    /**
     * Each method asks it for a readable or writable database when needed.
     */
    private final DBHelper helper;

    public HistoryManager(Context context) {
        this.context = context;
        this.helper = new DBHelper(context);
    }

    /**
     * Stores one scan: its raw text, and every ResultActivity extra in its column. Arrays are
     * joined with "|" and booleans stored as 1 or 0.
     */
    public void addHistoryItem(Result result, Bundle extras) {
        ContentValues values = new ContentValues();
        // The raw decoded text is stored separately from the extras, since no extra holds it.
        values.put("text", result.getText());
        for (String[] extraColumn : EXTRA_COLUMNS) {
            // An extra missing from the Bundle is skipped and its column is left unset.
            Object value = extras.get(extraColumn[0]);
            if (value instanceof String[]) {
                // For example, {"123", "456"} is stored as "123|456".
                values.put(extraColumn[1], TextUtils.join("|", (String[]) value));
            } else if (value instanceof Boolean) {
                // Stored as 1 or 0 so that buildHistoryItems can read it back with getInt.
                values.put(extraColumn[1], (Boolean) value ? 1 : 0);
            } else if (value != null) {
                // Any other value, such as the timestamp, the coordinates or the image Uri, is
                // stored as its toString text.
                values.put(extraColumn[1], value.toString());
            }
        }
        // Only inserts; the table is kept within MAX_ITEMS only when trimHistory runs.
        helper.getWritableDatabase().insert("history", null, values);
    }

    /**
     * Stores a created code; the bitmap is saved to a file and its Uri string kept.
     */
    public void createHistoryItem(String type, long timestamp, String name, String number, String email, Bitmap bitmap, String text) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("timestamp", timestamp);
        values.put("contact_name", name);
        values.put("contact_number", number);
        values.put("contact_email", email);
        // The image is written to a file first; if no Uri comes back, the column gets null.
        Uri uri = Utils.getFileUri(context, bitmap);
        values.put("barcodeBitmap", uri == null ? null : uri.toString());
        values.put("text", text);
        helper.getWritableDatabase().insert("history_create", null, values);
    }

    /**
     * Every scan, newest first, each with a Result rebuilt from its text, format and timestamp.
     */
    public List<HistoryItem> buildHistoryItems() {
        List<HistoryItem> items = new ArrayList<>();
        // Ties on timestamp are broken by the higher id, and trimHistory uses the same order.
        Cursor cursor = helper.getReadableDatabase().query("history", null, null, null, null, null, "timestamp DESC, id DESC");
        try {
            while (cursor.moveToNext()) {
                long timestamp = getLong(cursor, "timestamp");
                // The Result is rebuilt without raw bytes or result points; the stored format is
                // the enum name from toString, so valueOf turns it back into the constant.
                Result result = new Result(getString(cursor, "text"), null, null,
                        BarcodeFormat.valueOf(getString(cursor, "format")), timestamp);
                items.add(new HistoryItem(getString(cursor, "Emails"),
                        getString(cursor, "address_book_address"),
                        getString(cursor, "address_book_address_type"),
                        getString(cursor, "address_book_birthday"),
                        getString(cursor, "address_book_email_types"),
                        getString(cursor, "address_book_geo"),
                        getString(cursor, "address_book_instant_messenger"),
                        getString(cursor, "address_book_names"),
                        getString(cursor, "address_book_nick_names"),
                        getString(cursor, "address_book_note"),
                        getString(cursor, "address_book_org"),
                        getString(cursor, "address_book_phone_types"),
                        getString(cursor, "address_book_pronunciation"),
                        getString(cursor, "address_book_title"),
                        getString(cursor, "address_book_urls"),
                        getString(cursor, "barcodeBitmap"),
                        getString(cursor, "calendar_attendees"),
                        getString(cursor, "calendar_description"),
                        getLong(cursor, "calendar_end_timestamp"),
                        cursor.getInt(cursor.getColumnIndexOrThrow("calendar_is_start_all_day")),
                        getString(cursor, "calendar_location"),
                        getLong(cursor, "calendar_start_timestamp"),
                        getString(cursor, "calendar_summary"),
                        getString(cursor, "display"),
                        getString(cursor, "email_getBCCs"),
                        getString(cursor, "email_getBody"),
                        getString(cursor, "email_getCCs"),
                        getString(cursor, "email_getSubject"),
                        getString(cursor, "email_getTos"),
                        getString(cursor, "format"),
                        getString(cursor, "geoUri"),
                        getString(cursor, "id"),
                        false,
                        cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")),
                        cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")),
                        getString(cursor, "phoneNumber"),
                        result,
                        getString(cursor, "smsBody"),
                        getString(cursor, "telUri"),
                        timestamp,
                        getString(cursor, "type")));
            }
        } finally {
            // The cursor is closed even when a row fails to convert, for example on an unknown
            // format name.
            cursor.close();
        }
        return items;
    }

    /**
     * Every created code, newest first.
     */
    public List<CreateQRCodeBean> buildHistoryCreateItems() {
        List<CreateQRCodeBean> items = new ArrayList<>();
        // Same order as the scan history: newest timestamp first, then the higher id.
        Cursor cursor = helper.getReadableDatabase().query("history_create", null, null, null, null, null, "timestamp DESC, id DESC");
        try {
            while (cursor.moveToNext()) {
                items.add(new CreateQRCodeBean(getString(cursor, "id"), getString(cursor, "type"),
                        getString(cursor, "text"), getString(cursor, "barcodeBitmap")));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * The id is a bound selection argument; an id that matches no row deletes nothing.
     */
    public void deleteHistoryItem(String id) {
        helper.getWritableDatabase().delete("history", "id = ?", new String[]{id});
    }

    public void deleteCreatedHistoryItem(String id) {
        helper.getWritableDatabase().delete("history_create", "id = ?", new String[]{id});
    }

    /**
     * Keeps the newest MAX_ITEMS rows of each table and deletes the rest.
     */
    public void trimHistory() {
        // The LIMIT is bound as the string "1000"; tables with fewer rows than that lose nothing.
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] limit = {String.valueOf(MAX_ITEMS)};
        // The subquery keeps the first MAX_ITEMS ids in newest-first order, and every other row is
        // deleted.
        db.delete("history", "id NOT IN (SELECT id FROM history ORDER BY timestamp DESC, id DESC LIMIT ?)", limit);
        db.delete("history_create", "id NOT IN (SELECT id FROM history_create ORDER BY timestamp DESC, id DESC LIMIT ?)", limit);
    }

    /**
     * getColumnIndexOrThrow makes a missing column throw IllegalArgumentException instead of
     * reading index -1.
     */
    private static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }
}

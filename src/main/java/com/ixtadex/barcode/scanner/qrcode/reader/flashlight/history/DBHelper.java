package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class is to handle database operations
 *
 *
 * @see android.database.sqlite.SQLiteOpenHelper
 */
public final class DBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes onUpgrade run on existing installs; onCreate runs when no database file
	 * exists yet, and again from onUpgrade.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * A different name would open a new, empty database file instead of this one.
	 */
	private static final String DB_NAME = "barcode_scanner_history.db";

	DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs on first creation, and from onUpgrade. It builds the scan table "history" and the
	 * created-codes table "history_create". Code that reads and writes these tables depends on the
	 * exact column names.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//create a table for scanned history
		db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY, text TEXT, format TEXT, display TEXT, timestamp INTEGER, details TEXT, type TEXT, phoneNumber TEXT, smsBody TEXT, Emails TEXT, telUri TEXT, barcodeBitmap TEXT, geoUri TEXT, latitude DOUBLE, longitude DOUBLE, email_getTos TEXT, email_getCCs TEXT, email_getBCCs TEXT, email_getSubject TEXT, email_getBody TEXT, calendar_description TEXT, calendar_summary TEXT, calendar_start_timestamp INTEGER, calendar_is_start_all_day INTEGER, calendar_end_timestamp INTEGER, calendar_location TEXT, calendar_attendees TEXT, address_book_names TEXT, address_book_nick_names TEXT, address_book_pronunciation TEXT, address_book_phone_types TEXT, address_book_email_types TEXT, address_book_note TEXT, address_book_instant_messenger TEXT, address_book_address TEXT, address_book_address_type TEXT, address_book_org TEXT, address_book_title TEXT, address_book_urls TEXT, address_book_birthday TEXT, address_book_geo TEXT, batch_begin INTEGER);");

		//create a table for created results history
		db.execSQL("CREATE TABLE history_create (id INTEGER PRIMARY KEY, timestamp INTEGER, type TEXT, contact_name TEXT, contact_number TEXT, contact_email TEXT, barcodeBitmap TEXT, text TEXT);");
	}

	/**
	 * Called only when DB_VERSION is higher than the version stored on the device. Both tables are
	 * dropped and built again with the current schema, so the stored history is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS history");
		db.execSQL("DROP TABLE IF EXISTS history_create");
		onCreate(db);
	}
}

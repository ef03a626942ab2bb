/*
 * Holds the stored details of one scanned code. Every field is set by the single constructor and
 * read through getters, and the class has no setters. The fields mirror the columns of the history
 * table that DBHelper creates. Two fields, the decoded ZXing Result and a delete flag, have no
 * column, and that table's batch_begin column has no field here. Values pass through unchanged,
 * and toString renders all of them as text.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history;

import com.google.zxing.Result;

/**
 * @see com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.HistoryManager
 * <p>
 * This is POJO class that holds the scanned QR details.
 */
public final class HistoryItem {
    /**
     * Every field below is assigned only in the constructor and is never reassigned in this class,
     * although none is declared final.
     */
    private String emails;
    /**
     * The address book fields map one to one onto the table's address_book_ TEXT columns, so each
     * one, even a plural such as the URLs or phone types, is a single string.
     */
    private String addressBookAddress;
    private String addressBookAddressType;
    private String addressBookBirthday;
    private String addressBookEmailTypes;
    private String addressBookGeo;
    private String addressBookInstantMessenger;
    private String addressBookNames;
    private String addressBookNickNames;
    private String addressBookNote;
    private String addressBookOrg;
    private String addressBookPhoneTypes;
    private String addressBookPronunciation;
    private String addressBookTitle;
    private String addressBookUrls;
    /**
     * Kept as text, matching the TEXT barcodeBitmap column; nothing in this class turns it into an
     * image.
     */
    private String barcodeBitmap;
    private String calendarAttendees;
    private String calendarDescription;
    /**
     * Both calendar timestamps are longs, matching the INTEGER columns; note that the constructor
     * takes the end time before the start time.
     */
    private long calendarEndTimestamp;
    /**
     * An int rather than a boolean, matching the INTEGER calendar_is_start_all_day column; this
     * class does not limit it to 0 or 1.
     */
    private int calendarIsStartAllDay;
    private String calendarLocation;
    private long calendarStartTimestamp;
    private String calendarSummary;
    private String display;
    private String emailBCCs;
    private String emailBody;
    private String emailCCs;
    private String emailSubject;
    /**
     * The email fields correspond to the email_getTos, email_getCCs, email_getBCCs,
     * email_getSubject and email_getBody columns.
     */
    private String emailTos;
    private String format;
    private String geoUri;
    /**
     * A String here, although the table's id column is an INTEGER primary key.
     */
    private String id;
    /**
     * Has no column in the history table, so its value comes only from whoever builds the object.
     */
    private boolean isDelete;
    /**
     * Doubles, matching the DOUBLE latitude and longitude columns.
     */
    private double latitude;
    private double longitude;
    private String phoneNumber;
    /**
     * The decoded ZXing Result; it has no column in the table.
     */
    private Result result;
    private String smsBody;
    private String telUri;
    private long timestamp;
    private String type;


    /**
     * Takes all 41 values by position, in the same order as the field declarations: emails first,
     * then alphabetical. Many neighbours share a type, so a swap still compiles. For example,
     * calendarEndTimestamp comes before calendarStartTimestamp, so passing start then end in
     * reading order stores the start time as the end. No argument is checked or copied, and nulls
     * are kept as given.
     */
    public HistoryItem(String emails, String addressBookAddress, String addressBookAddressType, String addressBookBirthday, String addressBookEmailTypes, String addressBookGeo, String addressBookInstantMessenger, String addressBookNames, String addressBookNickNames, String addressBookNote, String addressBookOrg, String addressBookPhoneTypes, String addressBookPronunciation, String addressBookTitle, String addressBookUrls, String barcodeBitmap, String calendarAttendees, String calendarDescription, long calendarEndTimestamp, int calendarIsStartAllDay, String calendarLocation, long calendarStartTimestamp, String calendarSummary, String display, String emailBCCs, String emailBody, String emailCCs, String emailSubject, String emailTos, String format, String geoUri, String id, boolean isDelete, double latitude, double longitude, String phoneNumber, Result result, String smsBody, String telUri, long timestamp, String type) {
        this.emails = emails;
        this.addressBookAddress = addressBookAddress;
        this.addressBookAddressType = addressBookAddressType;
        this.addressBookBirthday = addressBookBirthday;
        this.addressBookEmailTypes = addressBookEmailTypes;
        this.addressBookGeo = addressBookGeo;
        this.addressBookInstantMessenger = addressBookInstantMessenger;
        this.addressBookNames = addressBookNames;
        this.addressBookNickNames = addressBookNickNames;
        this.addressBookNote = addressBookNote;
        this.addressBookOrg = addressBookOrg;
        this.addressBookPhoneTypes = addressBookPhoneTypes;
        this.addressBookPronunciation = addressBookPronunciation;
        this.addressBookTitle = addressBookTitle;
        this.addressBookUrls = addressBookUrls;
        this.barcodeBitmap = barcodeBitmap;
        this.calendarAttendees = calendarAttendees;
        this.calendarDescription = calendarDescription;
        this.calendarEndTimestamp = calendarEndTimestamp;
        this.calendarIsStartAllDay = calendarIsStartAllDay;
        this.calendarLocation = calendarLocation;
        this.calendarStartTimestamp = calendarStartTimestamp;
        this.calendarSummary = calendarSummary;
        this.display = display;
        this.emailBCCs = emailBCCs;
        this.emailBody = emailBody;
        this.emailCCs = emailCCs;
        this.emailSubject = emailSubject;
        this.emailTos = emailTos;
        this.format = format;
        this.geoUri = geoUri;
        this.id = id;
        this.isDelete = isDelete;
        this.latitude = latitude;
        this.longitude = longitude;
        this.phoneNumber = phoneNumber;
        this.result = result;
        this.smsBody = smsBody;
        this.telUri = telUri;
        this.timestamp = timestamp;
        this.type = type;
    }

    public String getEmails() {
        return emails;
    }

    public String getAddressBookAddress() {
        return addressBookAddress;
    }

    public String getAddressBookAddressType() {
        return addressBookAddressType;
    }

    public String getAddressBookBirthday() {
        return addressBookBirthday;
    }

    public String getAddressBookEmailTypes() {
        return addressBookEmailTypes;
    }

    public String getAddressBookGeo() {
        return addressBookGeo;
    }

    public String getAddressBookInstantMessenger() {
        return addressBookInstantMessenger;
    }

    public String getAddressBookNames() {
        return addressBookNames;
    }

    public String getAddressBookNickNames() {
        return addressBookNickNames;
    }

    public String getAddressBookNote() {
        return addressBookNote;
    }

    public String getAddressBookOrg() {
        return addressBookOrg;
    }

    public String getAddressBookPhoneTypes() {
        return addressBookPhoneTypes;
    }

    public String getAddressBookPronunciation() {
        return addressBookPronunciation;
    }

    public String getAddressBookTitle() {
        return addressBookTitle;
    }

    public String getAddressBookUrls() {
        return addressBookUrls;
    }

    public String getBarcodeBitmap() {
        return barcodeBitmap;
    }

    public String getCalendarAttendees() {
        return calendarAttendees;
    }

    public String getCalendarDescription() {
        return calendarDescription;
    }

    /**
     * Returns the end time; the constructor takes it ahead of the start time.
     */
    public long getCalendarEndTimestamp() {
        return calendarEndTimestamp;
    }

    /**
     * Returns the raw int flag as stored, not a boolean.
     */
    public int getCalendarIsStartAllDay() {
        return calendarIsStartAllDay;
    }

    public String getCalendarLocation() {
        return calendarLocation;
    }

    public long getCalendarStartTimestamp() {
        return calendarStartTimestamp;
    }

    public String getCalendarSummary() {
        return calendarSummary;
    }

    public String getDisplay() {
        return display;
    }

    public String getEmailBCCs() {
        return emailBCCs;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public String getEmailCCs() {
        return emailCCs;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public String getEmailTos() {
        return emailTos;
    }

    public String getFormat() {
        return format;
    }

    public String getGeoUri() {
        return geoUri;
    }

    /**
     * Returns the id string exactly as it was passed to the constructor.
     */
    public String getId() {
        return id;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Returns the same Result object this item holds, not a copy, so changes made through it show
     * up here too.
     */
    public Result getResult() {
        return result;
    }

    public String getSmsBody() {
        return smsBody;
    }

    public String getTelUri() {
        return telUri;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }


    @Override
    public String toString() {
        // Lists every field in declaration order. String fields are wrapped in single quotes,
        // while numbers, booleans and result are not, and result uses Result's own toString. A
        // null String prints as 'null' inside the quotes. For example, an item with emails null
        // and latitude 0.0 starts HistoryItem{emails='null' and later shows latitude=0.0.
        return "HistoryItem{" +
                "emails='" + emails + '\'' +
                ", addressBookAddress='" + addressBookAddress + '\'' +
                ", addressBookAddressType='" + addressBookAddressType + '\'' +
                ", addressBookBirthday='" + addressBookBirthday + '\'' +
                ", addressBookEmailTypes='" + addressBookEmailTypes + '\'' +
                ", addressBookGeo='" + addressBookGeo + '\'' +
                ", addressBookInstantMessenger='" + addressBookInstantMessenger + '\'' +
                ", addressBookNames='" + addressBookNames + '\'' +
                ", addressBookNickNames='" + addressBookNickNames + '\'' +
                ", addressBookNote='" + addressBookNote + '\'' +
                ", addressBookOrg='" + addressBookOrg + '\'' +
                ", addressBookPhoneTypes='" + addressBookPhoneTypes + '\'' +
                ", addressBookPronunciation='" + addressBookPronunciation + '\'' +
                ", addressBookTitle='" + addressBookTitle + '\'' +
                ", addressBookUrls='" + addressBookUrls + '\'' +
                ", barcodeBitmap='" + barcodeBitmap + '\'' +
                ", calendarAttendees='" + calendarAttendees + '\'' +
                ", calendarDescription='" + calendarDescription + '\'' +
                ", calendarEndTimestamp=" + calendarEndTimestamp +
                ", calendarIsStartAllDay=" + calendarIsStartAllDay +
                ", calendarLocation='" + calendarLocation + '\'' +
                ", calendarStartTimestamp=" + calendarStartTimestamp +
                ", calendarSummary='" + calendarSummary + '\'' +
                ", display='" + display + '\'' +
                ", emailBCCs='" + emailBCCs + '\'' +
                ", emailBody='" + emailBody + '\'' +
                ", emailCCs='" + emailCCs + '\'' +
                ", emailSubject='" + emailSubject + '\'' +
                ", emailTos='" + emailTos + '\'' +
                ", format='" + format + '\'' +
                ", geoUri='" + geoUri + '\'' +
                ", id='" + id + '\'' +
                ", isDelete=" + isDelete +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", result=" + result +
                ", smsBody='" + smsBody + '\'' +
                ", telUri='" + telUri + '\'' +
                ", timestamp=" + timestamp +
                ", type='" + type + '\'' +
                '}';
    }
}

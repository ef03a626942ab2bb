/*
 * Builds code images from an Intent. The constructor decides the barcode format and the text to
 * encode: a contact Bundle becomes a MECARD or vCard string, and text, e-mail, phone or SMS data
 * becomes plain text or a URI-style string. encodeAsBitmap then renders that text through
 * MultiFormatWriter as black and white pixels. Whenever the constructor could not derive any text,
 * contents stays null and encodeAsBitmap returns null instead of throwing.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.encode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Turns an encode Intent (ENCODE_FORMAT, ENCODE_TYPE, ENCODE_DATA) into a square code bitmap.
 * ENCODE_DATA is a String, or for CONTACT_TYPE a Bundle keyed by ContactsContract.Intents.Insert
 * names.
 */
public final class QRCodeEncoder {

    /**
     * Up to three phone numbers are read from the contact Bundle, in this order.
     */
    private static final String[] PHONE_KEYS = {ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE};

    /**
     * Requested width and height of the code in pixels.
     */
    private final int dimension;
    /**
     * Picks vCard instead of MECARD for contacts; it also changes the field terminator.
     */
    private final boolean useVCard;
    private final BarcodeFormat format;
    /**
     * Null means nothing is encodable; it is set only in the constructor.
     */
    private String contents;

    public QRCodeEncoder(Context context, Intent intent, int dimension, boolean useVCard) {
        this.dimension = dimension;
        this.useVCard = useVCard;
        String formatString = intent.getStringExtra("ENCODE_FORMAT");
        // A missing format means QR_CODE; a name that is not a BarcodeFormat constant makes
        // valueOf throw IllegalArgumentException.
        format = formatString == null ? BarcodeFormat.QR_CODE : BarcodeFormat.valueOf(formatString);
        String type = intent.getStringExtra("ENCODE_TYPE");
        // A contact takes its data from the Bundle extra and returns early, so any String
        // ENCODE_DATA is ignored; a missing Bundle leaves contents null.
        if ("CONTACT_TYPE".equals(type)) {
            Bundle bundle = intent.getBundleExtra("ENCODE_DATA");
            if (bundle != null) {
                contents = encodeContact(bundle);
            }
            return;
        }
        String data = intent.getStringExtra("ENCODE_DATA");
        // Blank data or a missing type leaves contents null.
        if (data == null || data.trim().isEmpty() || type == null) {
            return;
        }
        switch (type) {
            case "TEXT_TYPE":
                contents = data;
                break;
            case "EMAIL_TYPE":
                contents = "mailto:" + data.trim();
                break;
            case "PHONE_TYPE":
                contents = "tel:" + data.trim();
                break;
            case "SMS_TYPE":
                contents = "sms:" + data.trim();
                break;
            default:
                break;
        }
    }

    /**
     * A MECARD, or a vCard when useVCard is set; null when the Bundle holds no name, phone or
     * e-mail.
     */
    private String encodeContact(Bundle bundle) {
        String name = bundle.getString(ContactsContract.Intents.Insert.NAME);
        String email = bundle.getString(ContactsContract.Intents.Insert.EMAIL);
        // MECARD fields end with ";" and vCard fields with a newline.
        String end = useVCard ? "\n" : ";";
        StringBuilder fields = new StringBuilder();
        // Every value is escaped, so a ";" or ":" inside a name cannot end or split the field.
        if (name != null) {
            fields.append("N:").append(escape(name)).append(end);
        }
        for (String key : PHONE_KEYS) {
            String phone = bundle.getString(key);
            if (phone != null) {
                fields.append("TEL:").append(escape(phone)).append(end);
            }
        }
        if (email != null) {
            fields.append("EMAIL:").append(escape(email)).append(end);
        }
        // With no name, phone or e-mail, the contact yields null rather than an empty card.
        if (fields.length() == 0) {
            return null;
        }
        // For example, name "Ann" and phone "123" give "MECARD:N:Ann;TEL:123;;" or, with useVCard,
        // "BEGIN:VCARD\nN:Ann\nTEL:123\nEND:VCARD\n".
        return useVCard ? "BEGIN:VCARD\n" + fields + "END:VCARD\n" : "MECARD:" + fields + ";";
    }

    /**
     * Backslash-escapes the characters that delimit fields, here and in Wi-Fi codes.
     */
    public static String escape(String value) {
        // Each backslash, colon, semicolon or comma gets a backslash put before it, so "a;b"
        // becomes "a\;b".
        return value.replaceAll("([\\\\:;,])", "\\\\$1");
    }

    /**
     * Black modules on white, dimension pixels square; null when there is nothing to encode.
     */
    public Bitmap encodeAsBitmap() throws WriterException {
        if (contents == null) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 is requested so that non-ASCII text is encoded as UTF-8.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Width and height are read back from the returned matrix rather than assumed to equal
        // dimension; a WriterException reaches the caller.
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, so with width 300 the module at x 5, y 2 lands at
                // index 605.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

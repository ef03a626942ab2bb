/*
 * Maps the device locale's country code to a country-specific domain ending through a fixed table,
 * falling back to "com".
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.helpers;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks the Google domain ending that matches the device's country.
 */
public final class LocaleManager {

    /**
     * Returned for any country missing from the table.
     */
    private static final String DEFAULT_TLD = "com";

    /**
     * Keys are upper-case two-letter country codes, as Locale.getCountry returns them; the table
     * is filled once when the class loads and only read afterwards.
     */
    private static final Map<String, String> GOOGLE_COUNTRY_TLD = new HashMap<>();

    static {
        GOOGLE_COUNTRY_TLD.put("AR", "com.ar");
        GOOGLE_COUNTRY_TLD.put("AU", "com.au");
        GOOGLE_COUNTRY_TLD.put("BR", "com.br");
        GOOGLE_COUNTRY_TLD.put("CA", "ca");
        GOOGLE_COUNTRY_TLD.put("CN", "cn");
        GOOGLE_COUNTRY_TLD.put("DE", "de");
        GOOGLE_COUNTRY_TLD.put("ES", "es");
        GOOGLE_COUNTRY_TLD.put("FR", "fr");
        GOOGLE_COUNTRY_TLD.put("GB", "co.uk");
        GOOGLE_COUNTRY_TLD.put("IN", "co.in");
        GOOGLE_COUNTRY_TLD.put("IT", "it");
        GOOGLE_COUNTRY_TLD.put("JP", "co.jp");
        GOOGLE_COUNTRY_TLD.put("KR", "co.kr");
        GOOGLE_COUNTRY_TLD.put("MX", "com.mx");
        GOOGLE_COUNTRY_TLD.put("NL", "nl");
        GOOGLE_COUNTRY_TLD.put("PL", "pl");
        GOOGLE_COUNTRY_TLD.put("RU", "ru");
        GOOGLE_COUNTRY_TLD.put("TR", "com.tr");
    }

    /**
     * Static methods only; no instances.
     */
    private LocaleManager() {
    }

    /**
     * For example "co.uk" in the United Kingdom. Countries not listed get "com".
     */
    public static String getCountryTLD(Context context) {
        // A locale without a country gives an empty string, which matches no key and so returns
        // "com".
        String country = context.getResources().getConfiguration().locale.getCountry();
        String tld = GOOGLE_COUNTRY_TLD.get(country);
        return tld == null ? DEFAULT_TLD : tld;
    }
}

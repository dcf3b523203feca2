/*
 * Works out a two-letter country code for the device and a stable device identifier. getCountry
 * tries the SIM first: it maps the operator's leading mobile country code through mccToCountry,
 * falls back to the SIM's ISO country, and then to the locale. isEuCountry checks a stored
 * country_from_ip preference, or getCountry when that is empty, against euCountryCodes.
 * getDeviceId prefers the Android ID and otherwise keeps a random UUID in an INSTALLATION file.
 * Both lookup tables are static and filled once in the static initializer.
 */
package com.dalvavik.secret.aging.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalvavik.secret.aging.App;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class CountryUtils {

    /**
     * Keys are three-digit mobile country codes and values are lower-case ISO codes; two keys map
     * to "in".
     */
    private static HashMap<String, String> mccToCountry;
    /**
     * Lower-case codes, consulted only by isEuCountry.
     */
    private static final Set<String> euCountryCodes = new HashSet<>();

    static {
        mccToCountry = new HashMap<>();
        mccToCountry.put("404", "in");
        mccToCountry.put("405", "in");
        mccToCountry.put("310", "us");
        mccToCountry.put("460", "cn");
        mccToCountry.put("515", "ph");
        mccToCountry.put("510", "id");
        mccToCountry.put("724", "br");
        mccToCountry.put("250", "ru");
        mccToCountry.put("334", "mx");
        mccToCountry.put("286", "tr");
        mccToCountry.put("432", "ir");
        mccToCountry.put("502", "my");
        mccToCountry.put("410", "pk");
        mccToCountry.put("602", "eg");
        mccToCountry.put("470", "bd");
        mccToCountry.put("722", "ar");
        mccToCountry.put("214", "es");
        mccToCountry.put("604", "ma");
        mccToCountry.put("520", "th");
        mccToCountry.put("621", "ng");
        mccToCountry.put("234", "gb");
        mccToCountry.put("226", "ro");

        euCountryCodes.add("gb");
        euCountryCodes.add("uk");
        euCountryCodes.add("fr");
        euCountryCodes.add("de");
        euCountryCodes.add("it");
        euCountryCodes.add("nl");
        euCountryCodes.add("be");
        euCountryCodes.add("dk");
        euCountryCodes.add("ie");
        euCountryCodes.add("gr");
        euCountryCodes.add("pt");
        euCountryCodes.add("es");
        euCountryCodes.add("at");
        euCountryCodes.add("se");
        euCountryCodes.add("fi");
        euCountryCodes.add("mt");
        euCountryCodes.add("cy");
        euCountryCodes.add("pl");
        euCountryCodes.add("hu");
        euCountryCodes.add("cz");
        euCountryCodes.add("sk");
        euCountryCodes.add("si");
        euCountryCodes.add("ee");
        euCountryCodes.add("lv");
        euCountryCodes.add("lt");
        euCountryCodes.add("ro");
        euCountryCodes.add("bg");
        euCountryCodes.add("hr");
        euCountryCodes.add("lu");
        euCountryCodes.add("ch");
    }

    /**
     * Returns the code upper-cased, or the literal "unknow" when neither the SIM nor the locale
     * gives a value.
     */
    public static String getCountry() {
        Context context = App.getAppContext();
        String country = getSimCountry(context);
        if (TextUtils.isEmpty(country)) {
            country = getLocaleCountry(context);
        }
        if (TextUtils.isEmpty(country)) {
            return "unknow";
        }
        return country.toUpperCase();
    }

    /**
     * Returns "" unless the SIM state is READY.
     */
    private static String getSimCountry(Context context) {
        String country = "";
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            // getSimOperator gives the MCC plus the MNC. For example "40445" starts with "404", so
            // the country becomes "in". Every key is three digits and distinct, so at most one
            // prefix matches even though the loop does not stop early.
            String mcc = tm.getSimOperator();
            String simCountry = tm.getSimCountryIso();
            if (!TextUtils.isEmpty(mcc)) {
                for (String prefix : mccToCountry.keySet()) {
                    if (mcc.startsWith(prefix)) {
                        country = mccToCountry.get(prefix);
                    }
                }
            }
            // The SIM's ISO code is used only when the operator code was empty or its prefix is
            // not in the map.
            if (TextUtils.isEmpty(country) && !TextUtils.isEmpty(simCountry)) {
                country = simCountry;
            }
        }
        return country;
    }

    /**
     * Takes the default locale's country. If that is not two characters, it reads the
     * configuration locale instead and keeps at most its first two characters, so the result can
     * still be empty.
     */
    private static String getLocaleCountry(Context context) {
        String locale = Locale.getDefault().getCountry();
        if (locale.length() != 2) {
            locale = context.getResources().getConfiguration().locale.getCountry().toUpperCase();
        }
        if (locale.length() > 2) {
            locale = locale.substring(0, 2);
        }
        return locale;
    }

    /**
     * Once the INSTALLATION file exists, every later call without an Android ID returns the same
     * UUID text, so the identifier survives restarts until app data is cleared.
     */
    public static String getDeviceId(Context context) {
        String androidId = getAndroidId(context);
        if (androidId == null) {
            File deviceFile = new File(context.getFilesDir(), "INSTALLATION");
            if (!deviceFile.exists()) {
                FileUtils.writeBytes(deviceFile, UUID.randomUUID().toString().getBytes());
            }
            androidId = FileUtils.readText(deviceFile);
        }
        return androidId;
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // This one specific value is treated as having no Android ID, which sends getDeviceId to
        // the file fallback.
        if (androidId != null && androidId.toLowerCase().equals("9774d56d682e549c")) {
            androidId = null;
        }
        return androidId;
    }

    /**
     * The IP-derived preference wins over device data. The lookup uses the lower-cased code, and
     * "unknow" is not in the set, so it gives false.
     */
    public static boolean isEuCountry() {
        String country = PreferenceStore.getUserPrefs().getString("country_from_ip");
        if (TextUtils.isEmpty(country)) {
            country = getCountry();
        }
        return euCountryCodes.contains(country.toLowerCase());
    }
}

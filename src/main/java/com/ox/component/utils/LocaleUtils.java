/*
 * Picks an upper-case country code, preferring the SIM's ISO country and falling back to the
 * default locale's country when the context, the telephony service or the SIM value is missing or
 * empty.
 */
package com.ox.component.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {
    /**
     * The SIM's country, else the locale's, upper case.
     */
    public static String getCountryCode(Context context) {
        String country = null;
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-casing under Locale.US keeps "us" as "US" whatever the device's own locale is.
        return country.toUpperCase(Locale.US);
    }
}

/*
 * Keeps the time of the last interstitial in the default shared preferences, and canShow passes
 * only once GAP_MILLIS has gone by since markShown.
 */
package com.zaldeno.locationhistory;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Spaces the interstitials out: one may show only when none was marked shown within GAP_MILLIS.
 */
public class AdTimer {
    static final long GAP_MILLIS = 3 * 60 * 1000;
    static final String KEY_LAST_SHOWN = "lastadshown";

    public static boolean canShow(Context context) {
        long lastShown = PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_LAST_SHOWN, 0);
        // With a gap of 180000 ms, a show at t blocks until exactly t+180000; a missing key reads
        // 0, so the first check passes.
        return System.currentTimeMillis() - lastShown >= GAP_MILLIS;
    }

    public static void markShown(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(KEY_LAST_SHOWN, System.currentTimeMillis()).apply();
    }
}

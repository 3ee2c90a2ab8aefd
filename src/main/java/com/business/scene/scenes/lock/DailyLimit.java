package com.business.scene.scenes.lock;

import android.content.Context;

import com.business.scene.utils.PrefsHelper;
import com.ox.component.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The lock screen's ads left for today per lock type, and the style of its next ad.
 */
public class DailyLimit {
    public static final int DAILY_LIMIT = 5;

    /**
     * Counts one shown ad off today's limit of the lock type; a new day starts from the full limit.
     */
    public static void decrease(Context context, int lockId) {
        String dayKey = "daily_limit_day_" + lockId;
        String leftKey = "daily_limit_left_" + lockId;
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        int left = today.equals(PrefsHelper.get(context, dayKey, ""))
                ? (Integer) PrefsHelper.get(context, leftKey, DAILY_LIMIT) : DAILY_LIMIT;
        PrefsHelper.put(context, dayKey, today);
        PrefsHelper.put(context, leftKey, Math.max(0, left - 1));
    }

    public static void setAdStyle(int style) {
        PrefsHelper.put(AppContext.get(), "lock_ad_style", style);
    }

    /**
     * The style set last, 1 at first.
     */
    public static int nextAdStyle() {
        return (Integer) PrefsHelper.get(AppContext.get(), "lock_ad_style", 1);
    }
}

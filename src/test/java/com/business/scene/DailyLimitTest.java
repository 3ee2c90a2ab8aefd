/*
 * Checks the daily ad counter kept in the "business_scene" preferences. Each decrease lowers the
 * count for one type, the count stops at zero, and a stored day other than today resets it to the
 * full limit before the decrement. It also checks that the ad style read back is the last one set.
 */
package com.business.scene;

import android.content.Context;
import android.content.SharedPreferences;

import com.business.scene.scenes.lock.DailyLimit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DailyLimitTest {

    @Test
    public void countsTodaysAdsDownToZeroAndRestartsOnANewDay() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("business_scene", Context.MODE_PRIVATE);
        DailyLimit.decrease(app, 2);
        assertEquals(DailyLimit.DAILY_LIMIT - 1, prefs.getInt("daily_limit_left_2", -1));
        String today = prefs.getString("daily_limit_day_2", null);
        // DAILY_LIMIT + 1 further calls go one past the remaining count, so the next assertion
        // shows that the count floors at zero instead of going negative.
        for (int i = 0; i < DailyLimit.DAILY_LIMIT + 1; i++) {
            DailyLimit.decrease(app, 2);
        }
        assertEquals(0, prefs.getInt("daily_limit_left_2", -1));

        // A count left from an earlier day starts again from the full limit.
        prefs.edit().putString("daily_limit_day_2", "20000101").apply();
        DailyLimit.decrease(app, 2);
        assertEquals(DailyLimit.DAILY_LIMIT - 1, prefs.getInt("daily_limit_left_2", -1));
        // The reset also writes today's day back in place of the stale one.
        assertEquals(today, prefs.getString("daily_limit_day_2", null));
    }

    @Test
    public void adStyleIsTheOneSetLast() {
        assertEquals(1, DailyLimit.nextAdStyle());
        DailyLimit.setAdStyle(2);
        assertEquals(2, DailyLimit.nextAdStyle());
    }
}

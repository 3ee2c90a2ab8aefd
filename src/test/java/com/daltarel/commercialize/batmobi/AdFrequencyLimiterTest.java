/*
 * Tests AdFrequencyLimiter against Robolectric's clock, which pass advances. It covers the delay
 * after creation, the gap after a show, the counts per short and long period, and the gate and
 * region switches kept in BatmobiSdk.
 */
package com.daltarel.commercialize.batmobi;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The limiter's package is instrumented so that its System.currentTimeMillis() follows
 * Robolectric's clock (ShadowSystem.currentTimeMillis()).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.daltarel.commercialize.batmobi")
public class AdFrequencyLimiterTest {
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;

    /**
     * The gate and region flags are static on BatmobiSdk, so they are reopened after each test to
     * keep one test's closed flag out of the next.
     */
    @After
    public void openAll() {
        BatmobiSdk.setGateOpen(true);
        BatmobiSdk.setRegionAllowed(true);
    }

    private static void pass(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }

    /**
     * Moves to one second into the next day (periods are aligned to the epoch).
     */
    private static void toNextDay() {
        // The remainder is the time already spent in the current day, so this lands one second
        // past the next multiple of DAY: at 10:00 it advances 14 hours plus 1 s.
        pass(DAY - ShadowSystem.currentTimeMillis() % DAY + 1000);
    }

    @Test
    public void initialDelayThenMinGap() {
        // Created now with false, this limiter holds ads for 4 hours and then needs 1 hour after
        // each recorded show. Each boundary is checked one millisecond before it and at the exact
        // time.
        AdFrequencyLimiter limiter = AdFrequencyLimiter.create(ShadowSystem.currentTimeMillis(), false);
        pass(4 * HOUR - 1);
        assertFalse(limiter.canShow());
        pass(1);
        assertTrue(limiter.canShow());
        limiter.recordShow();
        pass(HOUR - 1);
        assertFalse(limiter.canShow());
        pass(1);
        assertTrue(limiter.canShow());
    }

    @Test
    public void shortAndLongLimitsPerPeriod() {
        AdFrequencyLimiter limiter = new AdFrequencyLimiter(0, 0, 0);
        limiter.setShortLimit(2, DAY);
        toNextDay();
        limiter.recordShow();
        assertTrue(limiter.canShow());
        limiter.recordShow();
        assertFalse(limiter.canShow());
        // Starting one second into the day, DAY - 2000 ms lands one second before the next period,
        // so the two shows still block.
        pass(DAY - 2000);
        assertFalse(limiter.canShow());
        // The next period allows the limit again
        pass(2000);
        assertTrue(limiter.canShow());
        limiter.recordShow();
        assertTrue(limiter.canShow());
        limiter.recordShow();
        assertFalse(limiter.canShow());

        // Failed loads count against the long limit until the next period or a show
        limiter = new AdFrequencyLimiter(0, 0, 0);
        // recordLongShow counts toward the long limit. Two such records block until the next
        // period, and a recordShow afterwards clears the count.
        limiter.setLongLimit(2, DAY);
        limiter.recordLongShow();
        assertTrue(limiter.canShow());
        limiter.recordLongShow();
        assertFalse(limiter.canShow());
        toNextDay();
        assertTrue(limiter.canShow());
        limiter.recordLongShow();
        limiter.recordLongShow();
        assertFalse(limiter.canShow());
        limiter.recordShow();
        assertTrue(limiter.canShow());
    }

    @Test
    public void gateAndRegion() {
        AdFrequencyLimiter limiter = new AdFrequencyLimiter(0, 0, 0);
        limiter.setGateEnabled(true);
        BatmobiSdk.setGateOpen(false);
        assertFalse(limiter.canShow());
        limiter.setGateEnabled(false);
        assertTrue(limiter.canShow());

        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // With the region disallowed, the "cn" SIM blocks in this test and switching the SIM to
        // "us" allows the ad again.
        shadowOf(tm).setSimCountryIso("cn");
        assertTrue(limiter.canShow());
        BatmobiSdk.setRegionAllowed(false);
        assertFalse(limiter.canShow());
        shadowOf(tm).setSimCountryIso("us");
        assertTrue(limiter.canShow());
    }
}

/*
 * Decides whether an ad may be shown now and keeps the counters that decision reads. A caller sets
 * limits through the constructor and setters, or through create. It asks canShow before requesting
 * an ad, then calls recordShow or recordLongShow when one happens. Those calls move lastShowTime
 * forward and raise the counts that canShow compares against its limits.
 */
package com.daltarel.commercialize.batmobi;

import android.text.format.DateUtils;

import com.ox.component.AppContext;
import com.ox.component.utils.LocaleUtils;

public class AdFrequencyLimiter {
    /**
     * When true, canShow also requires BatmobiSdk.isGateOpen().
     */
    private boolean gateEnabled;
    private long startTime;
    private long initialDelay;
    private long minGapMillis;
    private long cooldownMillis = DateUtils.MINUTE_IN_MILLIS;
    private int shortLimit = 0;
    private long shortPeriod = 0;
    private int longLimit = 0;
    private long longPeriod = 0;
    private long resetPeriod = 8 * 60 * 60 * 1000;
    private boolean checkRegion = true;

    /**
     * Zero means nothing has been recorded yet, which lets canShow skip the gap and window checks.
     */
    private long lastShowTime = 0;
    private int shortCount = 0;
    private int longCount = 0;
    private long sessionStartTime;

    public AdFrequencyLimiter(long startTime, long initialDelay, long minGapMillis) {
        this.startTime = startTime;
        this.initialDelay = initialDelay;
        this.minGapMillis = minGapMillis;
    }

    public void setShortLimit(int shortLimit, long shortPeriod) {
        this.shortLimit = shortLimit;
        this.shortPeriod = shortPeriod;
    }

    public void setLongLimit(int longLimit, long longPeriod) {
        this.longLimit = longLimit;
        this.longPeriod = longPeriod;
    }

    public void setMinGapMillis(long minGapMillis) {
        this.minGapMillis = minGapMillis;
    }

    public void setGateEnabled(boolean enabled) {
        this.gateEnabled = enabled;
    }

    /**
     * Checks run in order and the first one that decides wins: region, gate, initial delay since
     * startTime, first show, minimum gap, then the short and long windows.
     */
    public boolean canShow() {
        if (checkRegion && !BatmobiSdk.isRegionAllowed() && "CN".equalsIgnoreCase(LocaleUtils.getCountryCode(AppContext.getContext()))) {
            return false;
        }

        if (gateEnabled && !BatmobiSdk.isGateOpen()) {
            return false;
        }

        long now = System.currentTimeMillis();
        long elapsedSinceStart = now - startTime;
        if (elapsedSinceStart < initialDelay) {
            return false;
        }

        // Once the initial delay has passed, the first show is always allowed, whatever the
        // limits.
        if (lastShowTime == 0) {
            return true;
        }

        long gap = now - lastShowTime;
        if (gap < minGapMillis) {
            return false;
        }

        // A counter resets once the period that holds the last show has passed
        if (shortPeriod != 0) {
            // Windows are aligned to multiples of the period since the epoch. With a one-day
            // period and lastShowTime 90,000,000, shortStart is 90,000,000 - 3,600,000 =
            // 86,400,000, so the count resets once now passes 172,800,000.
            long shortStart = lastShowTime - (lastShowTime % shortPeriod);
            if (shortStart + shortPeriod < now) {
                shortCount = 0;
                // Returning here skips the long window check for this call.
                return true;
            }
            if (shortCount >= shortLimit) {
                return false;
            }
        }

        // A period of zero turns that window off, whatever its limit.
        if (longPeriod != 0) {
            long longStart = lastShowTime - (lastShowTime % longPeriod);
            if (longStart + longPeriod < now) {
                longCount = 0;
                return true;
            }
            if (longCount >= longLimit) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts a show against the short window and clears the long count.
     */
    public void recordShow() {
        lastShowTime = System.currentTimeMillis();
        sessionStartTime = lastShowTime;
        shortCount++;
        longCount = 0;
    }

    /**
     * Moves lastShowTime without touching shortCount, so the minimum gap applies again while the
     * short count stays as it was.
     */
    public void recordLongShow() {
        lastShowTime = System.currentTimeMillis();
        longCount++;
    }

    /**
     * Keeps shortCount from going below zero.
     */
    public void undoShow() {
        if (shortCount > 0) {
            shortCount--;
        }
    }

    /**
     * Defaults are no show until four hours after startTime and at least one hour between shows.
     * The short window allows three per epoch-aligned day and the long window ten.
     */
    public static AdFrequencyLimiter create(long startTime, boolean gateEnabled) {
        AdFrequencyLimiter limiter = new AdFrequencyLimiter(startTime, 4 * DateUtils.HOUR_IN_MILLIS, DateUtils.HOUR_IN_MILLIS);
        limiter.setShortLimit(3, DateUtils.DAY_IN_MILLIS);
        limiter.setLongLimit(10, DateUtils.DAY_IN_MILLIS);
        limiter.setGateEnabled(gateEnabled);
        return limiter;
    }
}

package com.daltarel.commercialize.wifiscan.util;

import java.util.Calendar;

/**
 * Calendar days in the device's time zone.
 */
public class TimeUtils {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static boolean isSameDay(long a, long b) {
        return startOfDay(a) == startOfDay(b);
    }

    /**
     * The calendar days from b to a: 1 from 23:00 to 01:00 the next day, negative when a is
     * earlier.
     */
    public static long daysBetween(long a, long b) {
        return Math.round((startOfDay(a) - startOfDay(b)) / (double) DAY);
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}

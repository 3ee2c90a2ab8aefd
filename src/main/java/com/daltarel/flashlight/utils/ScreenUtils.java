/*
 * Gives the display's current width in pixels and converts dp to pixels through the component
 * library's helper.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;

import com.ox.component.utils.DisplayUtils;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}

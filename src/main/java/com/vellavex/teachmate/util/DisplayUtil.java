/*
 * Converts dp to px with the display density, and reads the screen width and height in px from a
 * Context's display metrics.
 */
package com.vellavex.teachmate.util;

import android.content.Context;

import com.vellavex.teachmate.app.AppApplication;

/**
 * dp to px and screen size.
 */
public class DisplayUtil {

    /**
     * dp to px with the application's display density.
     */
    public static int dip2px(float dpValue) {
        // Takes the density from the application context, so no activity is needed.
        return dip2px(AppApplication.getAppContext(), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest px; for example, 3 dp
        // at density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

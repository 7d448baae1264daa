package com.vellavex.teachmate.util;

import android.content.Context;
import android.widget.Toast;

import com.vellavex.teachmate.app.AppApplication;

/**
 * Toasts; the duration is given in milliseconds and mapped to Android's short or long toast.
 */
public class ToastUtil {

    /**
     * Uses the application context, so it needs no activity.
     */
    public static void show(String msg, int duration) {
        show(AppApplication.getAppContext(), msg, duration);
    }

    public static void show(Context context, String msg, int duration) {
        // Android knows only two lengths: 2 s (short) and 3.5 s (long).
        int length = duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // The application context keeps the toast from holding a screen that may be closing.
        // Exactly 2000 ms still maps to short.
        Toast.makeText(context.getApplicationContext(), msg, length).show();
    }
}

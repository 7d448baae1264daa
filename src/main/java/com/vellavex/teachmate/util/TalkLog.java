/*
 * Writes error-level log lines under one fixed tag; a null message logs as "null".
 */
package com.vellavex.teachmate.util;

import android.util.Log;

/**
 * App log.
 */
public class TalkLog {

    private static final String TAG = "TeachMate";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

package com.vellavex.teachmate.util;

import java.util.Locale;

/**
 * Time labels of the players.
 */
public class TimeUtil {

    /**
     * Milliseconds as "mm:ss" (minutes keep counting past 59), e.g. 83000 gives "01:23".
     */
    public static String getSontTimeStr(long ms) {
        // Integer division drops the leftover milliseconds, so 59999 gives "00:59". The US locale
        // keeps ASCII digits in any device language.
        long totalSeconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}

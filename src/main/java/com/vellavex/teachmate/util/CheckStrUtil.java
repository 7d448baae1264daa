package com.vellavex.teachmate.util;

import java.util.regex.Pattern;

/**
 * String checks for input and server fields.
 */
public class CheckStrUtil {

    // Mainland mobile number: 1 followed by 10 digits.
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * True for null or "".
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for an 11-digit mainland mobile number (digits only, spaces already removed).
     */
    public static boolean isPhoneNum(String str) {
        // Null is false. matches() needs the whole string to fit the pattern.
        return str != null && PHONE.matcher(str).matches();
    }

    /**
     * Removes every space, e.g. "138 1234 5678" gives "13812345678".
     */
    public static String trim(String str) {
        if (str == null) {
            return null;
        }
        // Unlike String.trim, inner spaces go too. Only the space character is removed; tabs and
        // other whitespace stay.
        return str.replace(" ", "");
    }
}

package com.vellavex.teachmate.util;

/**
 * Input rules of the login screens.
 */
public class InputFormatUtil {

    // Same minimum as the password login screen, which accepts a password from 8 characters.
    private static final int MIN_PSW_LENGTH = 8;

    /**
     * A password may be set when it has at least 8 characters.
     */
    public static boolean isLoginFormat(String psw) {
        // Only the length is checked, so eight spaces pass. Null is rejected.
        return psw != null && psw.length() >= MIN_PSW_LENGTH;
    }
}

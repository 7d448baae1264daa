/*
 * Carries one key code; KEY_DELETE, valued -1, is its only named constant.
 */
package com.vellavex.teachmate.bean.EventBean;

public class SoftKeyEvent {
    public static final int KEY_DELETE = -1;

    public int keyCode;

    public SoftKeyEvent(int keyCode) {
        this.keyCode = keyCode;
    }
}

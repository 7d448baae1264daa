/*
 * Carries one integer step value in a public field set at construction.
 */
package com.vellavex.teachmate.bean.EventBean;

public class LoginStepEvent {
    public int step;

    public LoginStepEvent(int step) {
        this.step = step;
    }
}

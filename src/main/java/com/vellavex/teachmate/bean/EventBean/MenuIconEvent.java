/*
 * Carries one integer type code in a public field set at construction.
 */
package com.vellavex.teachmate.bean.EventBean;

public class MenuIconEvent {
    public int type;

    public MenuIconEvent(int type) {
        this.type = type;
    }
}

/*
 * Carries one integer position in a public field set at construction.
 */
package com.vellavex.teachmate.bean.EventBean;

public class ViewPagerSelEvent {

    public int position;

    public ViewPagerSelEvent(int position) {
        this.position = position;
    }
}

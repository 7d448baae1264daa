/*
 * Carries one integer index in a public field set at construction.
 */
package com.vellavex.teachmate.bean.EventBean;

public class SelectSongEvent {
    public int index;

    public SelectSongEvent(int index) {
        this.index = index;
    }
}

/*
 * Carries one integer status code in a public field set at construction.
 */
package com.vellavex.teachmate.bean.EventBean;

public class VideoStutasEvent {
    public int status;

    public VideoStutasEvent(int status) {
        this.status = status;
    }
}

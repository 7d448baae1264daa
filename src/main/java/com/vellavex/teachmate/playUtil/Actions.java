/*
 * Shared intent action strings for stopping playback and volume changes.
 */
package com.vellavex.teachmate.playUtil;

public interface Actions {
    String ACTION_STOP = "me.wcy.music.ACTION_STOP";
    String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
}

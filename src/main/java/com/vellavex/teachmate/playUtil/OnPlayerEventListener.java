/*
 * Callbacks AudioPlayer sends for buffering, track change, start, pause and position.
 */
package com.vellavex.teachmate.playUtil;

public interface OnPlayerEventListener {
    void onBufferingUpdate(int percent);
    void onChange(Music music);
    void onPlayerStart();
    void onPlayerPause();
    void onPublish(int progress);
}

/*
 * Callback taking playback progress as a fraction plus the duration.
 */
package com.vellavex.teachmate.ui.inteface;

/**
 * 描述：回传视频进度的监听器
 */

public interface ProgressListener {

    void updateVideoProgress(double progress, long duration);
}

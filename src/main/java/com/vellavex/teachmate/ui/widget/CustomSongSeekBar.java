package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Seek bar of the song player (PlaySongActivity2); it is the AudioSeekBar under the name the
 * layout uses, so playback, caching and the progress callbacks are AudioSeekBar's. Once laid out
 * it gives AudioSeekBar its own left edge on screen (setmLeft), which the player never sets.
 */
public class CustomSongSeekBar extends AudioSeekBar {

    public CustomSongSeekBar(Context context) {
        super(context);
    }

    public CustomSongSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSongSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Screen x, unlike the onLayout left, which is relative to the parent; it is taken again
        // on every layout pass, so a bar that moves passes its new edge on.
        int[] onScreen = new int[2];
        getLocationOnScreen(onScreen);
        setmLeft(onScreen[0]);
    }
}

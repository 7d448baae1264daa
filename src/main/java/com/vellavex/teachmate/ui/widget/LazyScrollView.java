package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView holding the song lyrics (PlaySongActivity2); callers use only the ScrollView API.
 */
public class LazyScrollView extends ScrollView {

    public LazyScrollView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor; without it the view cannot be inflated
     * from XML.
     */
    public LazyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

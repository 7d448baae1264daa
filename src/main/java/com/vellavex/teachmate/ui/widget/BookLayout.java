/*
 * A RelativeLayout with the three standard view constructors. Its onTouchEvent override hands each
 * event straight to RelativeLayout, so touch behaviour is unchanged.
 */
package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class BookLayout extends RelativeLayout {

    private int curPage = 0;

    public BookLayout(Context context) {
        super(context);
    }

    public BookLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


}

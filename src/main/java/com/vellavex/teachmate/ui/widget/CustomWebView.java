package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scrolling to an OnScrollChangeListener, telling apart the top of the
 * page, the end of the page and any place in between.
 */
public class CustomWebView extends WebView {

    private OnScrollChangeListener mOnScrollChangeListener;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener == null) {
            return;
        }
        // Content height is in CSS pixels, so it is scaled to view pixels before comparing it with
        // the bottom of the visible area.
        float contentHeight = getContentHeight() * getScale();
        float bottom = getHeight() + t;
        // Top is checked first, so a page no taller than the view always reports top and never
        // end.
        if (t == 0) {
            mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else if (Math.abs(contentHeight - bottom) < 1) {
            mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.mOnScrollChangeListener = listener;
    }

    public interface OnScrollChangeListener {
        /**
         * Scrolled to a place that is neither the top nor the end of the page.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);

        /**
         * Scrolled back to the top of the page.
         */
        void onPageTop(int l, int t, int oldl, int oldt);

        /**
         * Scrolled to the end of the page.
         */
        void onPageEnd(int l, int t, int oldl, int oldt);
    }
}

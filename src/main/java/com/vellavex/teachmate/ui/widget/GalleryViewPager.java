package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

/**
 * Gallery of cards: the current page at full size, the pages beside it shrunk by the narrow
 * factor (0.9 = 90 %). Side taps turn pages as in ClipViewPager.
 */
public class GalleryViewPager extends ClipViewPager {

    /**
     * Scale of a page one page away from the current one; 1 leaves every page at full size.
     */
    private float narrowFactor = 1f;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNarrowFactor(float narrowFactor) {
        this.narrowFactor = narrowFactor;
        // The transformer is installed only here, so pages stay unscaled until a factor is set. It
        // reads narrowFactor on every call.
        setPageTransformer(false, new NarrowTransformer());
    }

    /**
     * Scales each page by its distance from the current page, counted in pages. The pager gives
     * positions in units of its own width, so with narrow pages (the adapter's getPageWidth, e.g.
     * 0.86) a neighbour sits at 0.86 + margin; dividing by the page step makes it 1.
     */
    private class NarrowTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            int clientWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            float pageStep = clientWidth * getPageWidthFactor() + getPageMargin();
            // E.g. client width 1000, page width 0.86, margin 20: the step is 880, so a neighbour
            // at position 0.88 counts as exactly 1 page.
            float pages = pageStep > 0 ? position * clientWidth / pageStep : position;
            float distance = Math.min(1f, Math.abs(pages));
            // Pages farther away keep the narrow scale. With 0.9, a page half-way between
            // positions gets 0.95.
            float scale = 1f - (1f - narrowFactor) * distance;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

    /**
     * Width of the current page as a fraction of the pager (all pages of the callers' adapters
     * have the same width).
     */
    private float getPageWidthFactor() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or no pages, every page counts as full width.
        if (adapter == null || adapter.getCount() == 0) {
            return 1f;
        }
        return adapter.getPageWidth(getCurrentItem());
    }
}

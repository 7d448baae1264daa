/*
 * Transforms ViewPager pages by their offset from the centre. Pages within one page width are
 * scaled, pulled back toward the centre and faded to match their scale, and pages further off are
 * made fully transparent.
 */
package com.vellavex.teachmate.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages beside the current one shrink and fade as they move away from the centre (song covers,
 * picture-book shelf).
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f; // 缩放放比例范围
    private static final float MIN_ALPHA = 0.5f; // 透明度范围

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        if (position < -1) {
            page.setAlpha(0);
        } else if (position <= 1) {

            // At position 0 the page is full size, and from |position| 0.15 outward it stays at
            // 0.85; for example, 0.1 gives 0.9.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vMargin = pageHeight * (1 - scaleFactor) / 2;
            float hMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                page.setTranslationX(hMargin - vMargin / 2);
            } else {
                page.setTranslationX(-hMargin + vMargin / 2);
            }

            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

            // Maps scale 0.85..1 linearly onto alpha 0.5..1, so scale 0.9 gives 0.5 + (0.05 /
            // 0.15) * 0.5 ≈ 0.67.
            page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else {
            page.setAlpha(0);
        }
    }
}

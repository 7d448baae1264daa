package com.vellavex.teachmate.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ViewPageTransformer {

    /**
     * Lowest scale; a page a full width away from centre shrinks to 85%.
     */
    private static final float MIN_SCALE = 0.85f; // 缩放放比例范围
    private static final float MIN_ALPHA = 0.5f; // 透明度范围

    public static ViewPager.PageTransformer getSongCoverTransformer() {
        return new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                int pageWidth = page.getWidth();
                int pageHeight = page.getHeight();

                if (position < -1) {
                    page.setAlpha(0);
                } else if (position <= 1) {

                    // Scale falls from 1 at centre and is clamped at MIN_SCALE; at position 0.3, 1
                    // - 0.3 = 0.7 is raised to 0.85.
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    float vMargin = pageHeight * (1 - scaleFactor) / 2;
                    float hMargin = pageWidth * (1 - scaleFactor) / 2;
                    if (position < 0) {
                        // Moves a shrunk side page back toward centre to close the gap left by
                        // scaling; the half vertical margin offsets this partly.
                        page.setTranslationX(hMargin - vMargin / 2);
                    } else {
                        page.setTranslationX(-hMargin + vMargin / 2);
                    }

                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);

                    // Maps scale 0.85..1 onto alpha 0.5..1; at scale 0.925, alpha is 0.5 + 0.5 *
                    // 0.5 = 0.75.
                    page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));

                } else {
                    page.setAlpha(0);
                }

            }
        }
                ;
    }

    /**
     * Private and never called inside this class.
     */
    private static ViewPager.PageTransformer getBookRightTransformer() {
        return new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                if (position >= -1f && position <= 0) {

                    // Cancels the pager's own slide, so the page stays in place and only rotates
                    // about its top-left corner.
                    page.setTranslationX(-page.getWidth() * position);
                    page.setPivotX(0);
                    page.setPivotY(0);

                    // Turns 0 to 90 degrees as position goes from 0 to -1.
                    page.setRotation((-90) * position);
                } else if (position > 0) {

                    page.setTranslationX(-page.getWidth() * position);
                    page.setPivotX(0);
                    page.setPivotY(0);
                    page.setRotation(0);
                } else {

                    page.setPivotX(0);
                    page.setPivotY(0);
                    page.setRotation(90);
                }
            }
        };
    }

}

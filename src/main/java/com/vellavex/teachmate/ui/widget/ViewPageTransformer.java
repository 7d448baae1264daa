/*
 * Supplies ViewPager page transformers: a public factory that returns a new
 * ZoomOutPageTransformer, and a private page-turn transformer that swings pages about their
 * top-left corner.
 */
package com.vellavex.teachmate.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ViewPageTransformer {

    /**
     * The song-cover transformer lives in ZoomOutPageTransformer.
     */
    public static ViewPager.PageTransformer getSongCoverTransformer() {
        return new ZoomOutPageTransformer();
    }

    private static ViewPager.PageTransformer getBookRightTransformer() {
        return new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                // A page leaving to the left is translated back by width times position, so it
                // stays put while it rotates. At position -0.5, translationX is half the width and
                // the rotation is 45 degrees.
                if (position >= -1f && position <= 0) {

                    page.setTranslationX(-page.getWidth() * position);
                    page.setPivotX(0);
                    page.setPivotY(0);

                    page.setRotation((-90) * position);
                } else if (position > 0) {

                    // Pages to the right are held in place without rotation, so the incoming page
                    // already sits under the turning one.
                    page.setTranslationX(-page.getWidth() * position);
                    page.setPivotX(0);
                    page.setPivotY(0);
                    page.setRotation(0);
                } else {

                    // Pages beyond -1 stay rotated a full 90 degrees.
                    page.setPivotX(0);
                    page.setPivotY(0);
                    page.setRotation(90);
                }
            }
        };
    }

}

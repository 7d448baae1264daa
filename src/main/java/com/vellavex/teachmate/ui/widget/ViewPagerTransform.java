/*
 * Returns a page transformer that turns pages like a book, rotating each one about the vertical
 * axis through the middle of its left edge. It logs the position of every page being turned.
 */
package com.vellavex.teachmate.ui.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.vellavex.teachmate.util.TalkLog;

public class ViewPagerTransform {
    public static ViewPager.PageTransformer getBookRightTransformer() {
        return new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                if (position >= -1f && position <= 0) {
                    TalkLog.e("position::"+position);

                    // Cancels the pager's scroll so the page stays in place while it turns. At
                    // position -0.5 rotationY is 90 degrees, edge-on, and at -1 it reaches 180.
                    page.setTranslationX(-page.getWidth() * position);
                    page.setPivotX(0);
                    page.setPivotY(page.getHeight() / 2);
                    page.setRotationY((-180) * position);
                    TalkLog.e("left scroll::"+(90)*position);
                } else if (position > 0) {

                    // Pages to the right are pinned in place with no rotation, waiting under the
                    // page being turned.
                    page.setTranslationX(-page.getWidth() * position);
                    page.setPivotX(0);
                    page.setPivotY(page.getHeight() / 2);
                    page.setRotationY(0);
                } else {

                    // Pages further left than -1 keep a 90 degree rotation, which leaves them
                    // edge-on.
                    page.setPivotX(0);
                    page.setPivotY(page.getHeight() / 2);
                    page.setRotationY(90);
                }
            }
        };
    }
}

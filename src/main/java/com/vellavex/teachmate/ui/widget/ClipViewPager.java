/*
 * Adds tap-to-turn paging to a ViewPager. When a finger lifts, getTouchIndex sorts the raw screen
 * X of the lift into a left side, a centre band or a right side. A side moves the pager one page
 * toward it, within the adapter's range. The event is then always passed on to the ViewPager, so
 * normal swiping and child clicks still work.
 */
package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.TalkLog;

public class ClipViewPager extends ViewPager {
    private float downX;
    private Context mContext;

    public ClipViewPager(Context context) {
        super(context);
        mContext = context;
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();

                break;
            case MotionEvent.ACTION_UP:
                // Only the lift position counts, with no distance check, so a swipe that ends on a
                // side also turns a page.
                int index = getTouchIndex(ev);
                if (index == -1) {
                    // Page 0 is the lower bound, so a left tap on the first page does nothing.
                    if (getCurrentItem() != 0) {
                        setCurrentItem(getCurrentItem() - 1);
                    }
                } else if (index == 1) {
                    // The adapter's item count is the upper limit; only some pages are attached as
                    // child views at a time. Before an adapter is set there is no page to go to.
                    if (getAdapter() != null && getCurrentItem() < getAdapter().getCount() - 1) {
                        setCurrentItem(getCurrentItem() + 1);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private int getTouchIndex(MotionEvent ev) {
        // Raw X is a screen coordinate, which matches the screen-width math below wherever the
        // pager sits on screen.
        float x = ev.getRawX();
        float leftx = DisplayUtil.getScreenWidth(mContext)/2- DisplayUtil.dip2px(80);
        float rightx = DisplayUtil.getScreenWidth(mContext)/2 + DisplayUtil.dip2px(80);
        // Example: if the screen is 1080px and dip2px returns 240 for 80 and 90 for 30, the band
        // is 300..780. Below 210 means previous and above 870 means next. The 90px gaps on each
        // side return 0, like the centre.
        if (x >= leftx && x <= rightx) {
            return 0;
        } else if (x < leftx - DisplayUtil.dip2px(30)) {
            return -1;
        } else if (x > rightx + DisplayUtil.dip2px(30)) {
            return 1;
        }
        return 0;

    }


    private View viewoOfClickOnScreen(MotionEvent event) {
        int childCount = getChildCount();
        View targetView = null;
        int[] location = new int[2];
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            childAt.getLocationOnScreen(location);
            int minX = location[0];
            int minY = ClipViewPager.this.getTop();
            int maxX = location[0] + childAt.getWidth();
            int maxY = ClipViewPager.this.getBottom();
            float x = event.getX();
            float y = event.getY();
            TalkLog.e("minX::"+minX+",maxX::"+maxX+",x::"+x);
            if (x > minX && x < maxX && y > minY && y < maxY) {
                targetView = childAt;
                break;
            }
        }
        return targetView;
    }

}

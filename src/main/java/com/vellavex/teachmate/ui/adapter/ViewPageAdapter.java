/*
 * Pages through the caller's views, with each page narrower than the pager so the next one peeks
 * in.
 */
package com.vellavex.teachmate.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over prebuilt views supplied by the caller, which keeps ownership of them.
 */
public class ViewPageAdapter extends PagerAdapter {
    private List<View> views;

    public ViewPageAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }


    @Override
    public float getPageWidth(int position) {
        // Each page takes 85% of the pager's width.
        return 0.85f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view from the list by position, which is the same object instantiateItem
        // added and returned for that position.
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        // The view itself serves as the page key, matching the identity check in isViewFromObject.
        return views.get(position);
    }
}

/*
 * Splits the emoticon name list into fixed-size pages for a ViewPager, inflating one grid per page
 * and handing it that page's slice, its page index and the key listener.
 */
package com.vellavex.teachmate.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.ui.inteface.KeyClickListener;

import java.util.ArrayList;

/**
 * Pages of the emoticon keyboard: the emoticon file names are cut into slices of
 * NO_OF_EMOTICONS_PER_PAGE, each shown in a 7-column GridView by EmoticonsGridAdapter, which adds
 * the back key as the last cell (20 + 1 = three full rows).
 */
public class EmoticonsPagerAdapter extends PagerAdapter {
    private static final int NO_OF_EMOTICONS_PER_PAGE = 20;

    private Context mContext;
    private ArrayList<String> emoticons;
    private KeyClickListener mListener;

    public EmoticonsPagerAdapter(Context context, ArrayList<String> emoticons, KeyClickListener listener) {
        this.mContext = context;
        this.emoticons = emoticons;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last page still gets a page: 41 names give 41 / 20 = 2.05, so 3
        // pages; an empty list gives 0.
        return (int) Math.ceil((double) emoticons.size() / (double) NO_OF_EMOTICONS_PER_PAGE);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.emoticons_grid, container, false);

        int start = position * NO_OF_EMOTICONS_PER_PAGE;
        // The last page stops at the list's end: on page 2 of 41 names, start is 40 and end is
        // min(60, 41) = 41, one emoticon.
        int end = Math.min(start + NO_OF_EMOTICONS_PER_PAGE, emoticons.size());
        // Copied so the page's grid keeps its own list rather than a view into the full list.
        ArrayList<String> emoticonsInAPage = new ArrayList<String>(emoticons.subList(start, end));

        GridView grid = (GridView) layout.findViewById(R.id.emoticons_grid);
        grid.setAdapter(new EmoticonsGridAdapter(mContext, emoticonsInAPage, position, mListener));

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

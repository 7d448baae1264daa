/*
 * Pages a ViewPager through song covers, one page per SongBean. Each page is a circular image
 * loaded from songImg at 286 by 286 dp. covers maps each live page position to its cover view:
 * instantiateItem adds the entry and destroyItem removes it. This lets other code reach the cover
 * of any page that currently exists. A page tap reports its position to the listener from
 * setOnItemClickListener.
 */
package com.vellavex.teachmate.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.SongBean;
import com.vellavex.teachmate.ui.inteface.OnItemClickListener;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SongCoverAdapter extends PagerAdapter {
    private Context mContext;
    private List<SongBean> songBeans;

    private OnItemClickListener onItemClickListener;


    /**
     * Public; an entry exists only between instantiateItem and destroyItem for that position.
     */
    public Map<Integer, SimpleDraweeView> covers;
    public SongCoverAdapter(Context mContext, List<SongBean> songBeans) {
        this.mContext = mContext;
        this.songBeans = songBeans;
        covers = new HashMap<>();
    }

    @Override
    public int getCount() {
        return songBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated view itself, so a view matches only the object it was
        // returned as.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        covers.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        SongBean songBean = songBeans.get(position);

        View view = View.inflate(mContext, R.layout.item_songcover, null);
        SimpleDraweeView iv_cover = view.findViewById(R.id.iv_cover);
        ImageLoader.loadFrescoImageAsCircle(iv_cover, songBean.songImg, R.drawable.transprant,
                DisplayUtil.dip2px(286),
                DisplayUtil.dip2px(286)
        );

        container.addView(view);

        // Stored after the view is added to the container, so a looked-up cover is always attached
        // to a live page.
        covers.put(position,iv_cover);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set later is still used and null makes taps do
                // nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        return view;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

/*
 * Pages a ViewPager through picture-book covers, one page per PicReadBean. Each page is inflated
 * from item_picbook and shows a lesson name, a title and a cover image. A tap on a page reports
 * its position to the listener from setOnItemClickListener. textViews maps each live page position
 * to its lesson TextView: instantiateItem adds the entry and destroyItem removes it. This lets
 * showLesson show the selected page's lesson label and hide the rest.
 */
package com.vellavex.teachmate.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.PicReadListBean;
import com.vellavex.teachmate.ui.inteface.OnItemClickListener;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicBookReadAdapter extends PagerAdapter {
    private Context mContext;
    private List<PicReadListBean.PicReadBean> picReadBeans;
    private OnItemClickListener onItemClickListener;
    /**
     * Public so callers can reach the labels; it holds entries only for pages that are currently
     * instantiated.
     */
    public Map<Integer, TextView> textViews;

    public PicBookReadAdapter(Context mContext, List<PicReadListBean.PicReadBean> picReadBeans) {
        this.mContext = mContext;
        this.picReadBeans = picReadBeans;
        textViews = new HashMap<>();
    }

    @Override
    public int getCount() {
        return picReadBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated view itself, so the view returned by instantiateItem is
        // its own key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (textViews.get(position) != null) {
            textViews.remove(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final PicReadListBean.PicReadBean picReadBean = picReadBeans.get(position);
        View view = View.inflate(mContext, R.layout.item_picbook, null);
        TextView tv_lesson = view.findViewById(R.id.tv_lesson);
        tv_lesson.setText(picReadBean.pictureName);
        SimpleDraweeView iv_cover = view.findViewById(R.id.iv_cover);
        TextView tv_book_name = view.findViewById(R.id.tv_book_name);
        tv_book_name.setText(picReadBean.pictureTitle);
        // The cover is requested at 142 by 120 dp with mage_def as the fallback drawable, followed
        // by 5 dp and 0 dp as the last two arguments.
        ImageLoader.loadFrescoImageAsRightCorner(iv_cover, picReadBean.pictureCoverImg, R.drawable.mage_def,
                DisplayUtil.dip2px(142),
                DisplayUtil.dip2px(120),
                DisplayUtil.dip2px(5),
                DisplayUtil.dip2px(0)
        );
        container.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the page was created is
                // still used, and null makes taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        textViews.put(position, tv_lesson);

        return view;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Shows the label at position and hides the others with INVISIBLE, which keeps their space in
     * the layout. A position with no live page hides every label.
     */
    public void showLesson(int position) {
        // Goes through the pages that exist; destroyed pages have left the map.
        for (int i : textViews.keySet()) {
            TextView textView = textViews.get(i);
            if (i == position) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }


}

/*
 * Binds news beans to RecyclerView rows with a title, author, publish time, read count and an
 * optional wide cover image. Tapping the cover opens WebNewsActivity with the article's title, id,
 * cover, URL and a type value in the intent extras. The list passed in is held by reference and
 * gives the row count.
 */
package com.vellavex.teachmate.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.NewsListBean;
import com.vellavex.teachmate.ui.activity.WebNewsActivity;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;

import java.util.List;

public class MainNewsAdapter extends RecyclerView.Adapter<MainNewsAdapter.MainNewsHolder> {
    private Context mContext;
    private List<NewsListBean.NewsBean> newsBeans;

    public MainNewsAdapter(Context context, List<NewsListBean.NewsBean> newsBeans) {
        this.mContext = context;
        this.newsBeans = newsBeans;
    }

    @NonNull
    @Override
    public MainNewsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row uses the same layout, so the view type argument is ignored.
        View view = View.inflate(mContext, R.layout.item_news_type1, null);
        return new MainNewsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MainNewsHolder mainNewsHolder, int i) {
        final NewsListBean.NewsBean newsBean = newsBeans.get(i);
        // The image area is shown or hidden on every bind, so a row reused from an article with a
        // cover does not keep it for one without.
        if (newsBean.coverImgUrl == null) {
            mainNewsHolder.ll_img.setVisibility(View.GONE);
        } else {
            mainNewsHolder.ll_img.setVisibility(View.VISIBLE);
            // The cover is drawn with rounded corners at the screen width less 48dp and a fixed
            // height of 184dp. For example, if dip2px(48) yields 144 on a 1080-pixel-wide screen,
            // the image is 936 pixels wide.
            ImageLoader.loadFrescoImageAsCorner(mainNewsHolder.iv_bigimg, newsBean.coverImgUrl, DisplayUtil.dip2px(10), DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(48), DisplayUtil.dip2px(184));
        }
        mainNewsHolder.tv_title.setText(newsBean.title);

        mainNewsHolder.tv_author.setText(newsBean.author);
        mainNewsHolder.tv_time.setText(newsBean.publishTime);

        // The view count is joined directly to the read label, so 120 views shows as "120"
        // followed by the label text.
        mainNewsHolder.tv_readings.setText(newsBean.viewCount + mContext.getResources().getString(R.string.str_read));

        // The listener captures this row's bean, so the intent carries the article bound at this
        // position.
        mainNewsHolder.iv_bigimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebNewsActivity.class);
                intent.putExtra("title", newsBean.title);
                intent.putExtra("articleId", newsBean.articleId);
                intent.putExtra("imgUrl", newsBean.coverImgUrl);
                // The extras keys and the type must match what WebNewsActivity reads.
                intent.putExtra("type", WebNewsActivity.NEWS_2);
                intent.putExtra("url", newsBean.articleUrl);
                mContext.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return newsBeans.size();
    }

    /**
     * Caches each row's views. iv_bigimg is private yet reachable from the adapter because the
     * holder is an inner class.
     */
    public class MainNewsHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public ImageView iv_img1;
        public ImageView iv_img2;
        public ImageView iv_img3;
        public LinearLayout ll_img;
        private SimpleDraweeView iv_bigimg;
        public TextView tv_author;
        public TextView tv_readings;
        public TextView tv_time;

        public MainNewsHolder(View view) {
            super(view);
            ll_img = (LinearLayout) view.findViewById(R.id.ll_img);
            iv_bigimg = (SimpleDraweeView) view.findViewById(R.id.iv_bigimg);
            iv_img1 = (ImageView) view.findViewById(R.id.iv_img1);
            iv_img2 = (ImageView) view.findViewById(R.id.iv_img2);
            iv_img3 = (ImageView) view.findViewById(R.id.iv_img3);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_author = (TextView) view.findViewById(R.id.tv_author);
            tv_readings = (TextView) view.findViewById(R.id.tv_readings);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}

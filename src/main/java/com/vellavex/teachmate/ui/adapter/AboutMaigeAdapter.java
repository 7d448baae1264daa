/*
 * Shows a list of news items in a RecyclerView, one card per item with a rounded cover image,
 * author, title, publish time and read count. The adapter keeps the list it was given and reads
 * its size for the item count. Tapping a cover starts WebNewsActivity with the item's title, id,
 * cover URL and article URL as extras. All items except the last get a bottom gap below the read
 * count.
 */
package com.vellavex.teachmate.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.NewsListBean;
import com.vellavex.teachmate.ui.activity.WebNewsActivity;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;

import java.util.List;

public class AboutMaigeAdapter extends RecyclerView.Adapter<AboutMaigeAdapter.AboutMaigeHolder> {

    private Context mContext;
    private List<NewsListBean.NewsBean> newsBeans;

    public AboutMaigeAdapter(Context context, List<NewsListBean.NewsBean> beans){
        this.mContext = context;
        this.newsBeans = beans;
    }

    @NonNull
    @Override
    public AboutMaigeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the root layout parameters written in the
        // row's XML are not applied by the RecyclerView.
        View view = View.inflate(mContext, R.layout.item_about_maige, null);
        return new AboutMaigeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AboutMaigeHolder holder, int position) {

        final NewsListBean.NewsBean news = newsBeans.get(position);

        // The cover is sized to the screen width minus 48dp and 138dp high, with a 10dp corner
        // value; on a 1080px-wide screen where 48dp is 144px, the width passed is 936px.
        ImageLoader.loadFrescoImageAsCorner(holder.iv_page, news.coverImgUrl, DisplayUtil.dip2px(10),
                DisplayUtil.getScreenWidth(mContext) - DisplayUtil.dip2px(48), DisplayUtil.dip2px(138)
        );

        holder.tv_author.setText(news.author);
        holder.tv_title.setText(news.title);
        holder.tv_time.setText(news.publishTime);
        // The view count is joined directly to the localized "read" suffix, with no space added
        // here.
        holder.tv_readings.setText(news.viewCount + mContext.getResources().getString(R.string.str_read));

        // A new listener is set on each bind and captures the final news of this position, so a
        // recycled holder opens the article it now shows.
        holder.iv_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, WebNewsActivity.class);
                intent.putExtra("title", news.title);
                // WebNewsActivity.NEWS_1 is passed as the type, and all five extras are read by
                // key.
                intent.putExtra("type", WebNewsActivity.NEWS_1);
                intent.putExtra("articleId", news.articleId);
                intent.putExtra("imgUrl", news.coverImgUrl);
                intent.putExtra("url", news.articleUrl);


                mContext.startActivity(intent);

            }
        });

        //设置最后一部分距离
        if (position == getItemCount() - 1){
            holder.tv_readings.setPadding(0,0,0,0);
        } else {
            holder.tv_readings.setPadding(0,0,0,DisplayUtil.dip2px(10));
        }

    }

    @Override
    public int getItemCount() {
        return newsBeans.size();
    }

    public class AboutMaigeHolder extends RecyclerView.ViewHolder{

        public SimpleDraweeView iv_page;
        public ImageView iv_page_cover;
        public TextView tv_title;
        public TextView tv_author;
        public TextView tv_readings;
        public TextView tv_time;

        public AboutMaigeHolder(View itemView) {
            super(itemView);

            iv_page = (SimpleDraweeView) itemView.findViewById(R.id.iv_page);
            iv_page_cover = (ImageView) itemView.findViewById(R.id.iv_page_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_author = (TextView) itemView.findViewById(R.id.tv_author);
            tv_readings = (TextView) itemView.findViewById(R.id.tv_readings);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

        }
    }
}

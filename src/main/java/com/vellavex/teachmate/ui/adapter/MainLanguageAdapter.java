/*
 * Lists languages in a RecyclerView, one row per bean showing a round country icon and name, and
 * passes row taps to an optional listener as the row's position.
 */
package com.vellavex.teachmate.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.LanguageListBean;
import com.vellavex.teachmate.ui.inteface.OnItemClickListener;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;

import java.util.List;

public class MainLanguageAdapter extends RecyclerView.Adapter<MainLanguageAdapter.MainLanguageHolder> {
    private List<LanguageListBean.LanguageBean> languageBeans;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public MainLanguageAdapter(Context context, List<LanguageListBean.LanguageBean> languageBeans) {
        this.languageBeans = languageBeans;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MainLanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with no parent, and the holder caches its icon and name views.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_language, null);
        return new MainLanguageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MainLanguageHolder holder, final int position) {
        LanguageListBean.LanguageBean languageBean = languageBeans.get(position);
        // The icon is loaded as a circle at 50dp square, showing the round placeholder until it is
        // ready.
        ImageLoader.loadFrescoImageAsCircle(holder.iv_icon, languageBean.countryIco, R.drawable.placeholder_glide_circle, DisplayUtil.dip2px(50), DisplayUtil.dip2px(50));
        holder.tv_name.setText(languageBean.countryName);

        // A new listener replaces the old one on each bind. It reports the position captured at
        // bind time and does nothing while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor, which the adapter keeps by
        // reference.
        return languageBeans.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the icon and name views once per row so binds avoid repeated findViewById calls.
     */
    public class MainLanguageHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iv_icon;
        public TextView tv_name;

        public MainLanguageHolder(View view) {
            super(view);
            iv_icon = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}

/*
 * Lists countries in a RecyclerView, showing each flag image, the translated name and the country
 * name. Clicks on a row's content layout pass that row's position to an optional
 * OnItemClickListener. The adapter keeps the list it was given, so its item count follows that
 * list's size.
 */
package com.vellavex.teachmate.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.HArtConListBean;
import com.vellavex.teachmate.ui.inteface.OnItemClickListener;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;

import java.util.List;

public class HumanitesArtAdapter extends RecyclerView.Adapter<HumanitesArtAdapter.HumanitesArtHolder> {

    private Context mContext;
    private List<HArtConListBean.HArtCountry> countryList;

    private OnItemClickListener onItemClickListener;

    public HumanitesArtAdapter(Context context, List<HArtConListBean.HArtCountry> countries){
        this.mContext = context;
        this.countryList = countries;
    }

    @NonNull
    @Override
    public HumanitesArtHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = View.inflate(mContext, R.layout.item_human_art, null);

        return new HumanitesArtHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HumanitesArtHolder holder, final int position) {

        HArtConListBean.HArtCountry country = countryList.get(position);

        // A null entry is skipped and nothing in the holder is updated for it, including its click
        // listener.
        if (country == null){
            return;
        }

        // The flag is loaded at 140dp by 117dp, with two further 10dp values, all converted to
        // pixels.
        ImageLoader.loadFrescoImageAsRightCorner(holder.iv_country_icon, country.nationalFlagUrl,
                DisplayUtil.dip2px(140), DisplayUtil.dip2px(117), DisplayUtil.dip2px(10), DisplayUtil.dip2px(10));

        // A new listener is set on every bind and captures this final position, so it reports the
        // position the row had when it was last bound.
        holder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        // The translated name goes in the main name field and the countryName value in the second
        // text field.
        holder.tv_country_name.setText(country.translate);
        holder.tv_country_eng.setText(country.countryName);

    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }

    /**
     * While no listener is set, row clicks do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches the four views of a row once, when the holder is created, so that bind does no
     * lookups.
     */
    public class HumanitesArtHolder extends RecyclerView.ViewHolder{

        public SimpleDraweeView iv_country_icon;
        public TextView tv_country_name;
        public TextView tv_country_eng;
        public RelativeLayout rl_content;

        public HumanitesArtHolder(View itemView) {
            super(itemView);

            iv_country_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_country_icon);
            tv_country_name = (TextView) itemView.findViewById(R.id.tv_country_name);
            tv_country_eng = (TextView) itemView.findViewById(R.id.tv_country_eng);
            rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);

        }
    }
}

/*
 * Lists art activities in a RecyclerView, each row with a name, an icon and a divider that is
 * hidden on the last row. The adapter itself is the click listener for every row. On each bind it
 * stores the row's position as the view's tag. onClick reads that tag back and passes it to the
 * OnItemClickListener, if one has been set.
 */
package com.vellavex.teachmate.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.HArtCounDetailListBean;
import com.vellavex.teachmate.ui.inteface.OnItemClickListener;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;

import java.util.List;

public class HumanArtAcAdapter extends RecyclerView.Adapter<HumanArtAcAdapter.HumanArtAcHolder> implements View.OnClickListener {

    private Context mContext;
    private List<HArtCounDetailListBean.HArtActivityBean> artActivityBeans;

    private OnItemClickListener onItemClickListener;

    public HumanArtAcAdapter(Context context,List<HArtCounDetailListBean.HArtActivityBean> artActivityBeans){
        this.mContext = context;
        this.artActivityBeans = artActivityBeans;
    }

    @NonNull
    @Override
    public HumanArtAcHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_humanart_ac, null);

        // One shared listener is attached when the row is created, so rebinding never adds
        // listeners; the row is told apart only by its tag.
        view.setOnClickListener(this);

        return new HumanArtAcHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HumanArtAcHolder holder, int position) {

        // Both branches are needed because holders are recycled: a row that was last and then
        // reused elsewhere must show its divider again.
        if (position == getItemCount() - 1){
            holder.iv_divider.setVisibility(View.GONE);
        } else {
            holder.iv_divider.setVisibility(View.VISIBLE);
        }

        // The tag must be refreshed on every bind, or a recycled row would report the position it
        // had before; onClick unboxes it as an int.
        holder.itemView.setTag(position);

        HArtCounDetailListBean.HArtActivityBean bean = artActivityBeans.get(position);

        holder.tv_name.setText(bean.activityName);

        // The icon is loaded with hart_ac_bg as the placeholder resource and the values 3dp, 144dp
        // and 81dp converted to pixels.
        ImageLoader.loadFrescoImage(holder.iv_icon, bean.activityIcoUrl, R.drawable.hart_ac_bg,
                DisplayUtil.dip2px(3), DisplayUtil.dip2px(144), DisplayUtil.dip2px(81));

    }

    @Override
    public int getItemCount() {
        return artActivityBeans.size();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position from the last bind, not one looked up at click time.
        int position = (int) v.getTag();
        if (onItemClickListener != null){
            onItemClickListener.onItemClick(position);
        }
    }

    /**
     * The listener can be set or replaced at any time; while it is null, clicks are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public class HumanArtAcHolder extends RecyclerView.ViewHolder{

        public SimpleDraweeView iv_icon;
        public ImageView iv_divider;
        public TextView  tv_name;

        public HumanArtAcHolder(View itemView) {
            super(itemView);

            iv_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            iv_divider = (ImageView) itemView.findViewById(R.id.iv_divider);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}

/*
 * Fills a RecyclerView with a fixed six message rows that are not tied to any data. Only every
 * third row shows its detail block and divider, and tapping a detail block reports the row's
 * position to an optional listener.
 */
package com.vellavex.teachmate.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.ui.inteface.OnItemClickListener;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public MessageAdapter(Context context) {
        this.mContext = context;

    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = View.inflate(mContext, R.layout.item_message, null);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, final int position) {
        // Rows at positions 0 and 3 show the divider and detail block; rows 1, 2, 4 and 5 hide
        // both. Both views are set on every bind so reused rows get the right visibility.
        switch (position % 3) {
            case 0:
                holder.iv_divider.setVisibility(View.VISIBLE);
                holder.ll_message_detail.setVisibility(View.VISIBLE);
                break;
            case 1:
            case 2:
                holder.iv_divider.setVisibility(View.GONE);
                holder.ll_message_detail.setVisibility(View.GONE);
                break;
        }

        // The tap is handled on the detail block rather than the whole row, so rows with the block
        // hidden report nothing.
        holder.ll_message_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Six rows are drawn whatever the context; no list backs this count.
        return 6;
    }

    /**
     * Caches the time, message, detail block and divider views of each row.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_time;
        public TextView tv_message;
        public LinearLayout ll_message_detail;
        public ImageView iv_divider;

        public MessageViewHolder(View view) {
            super(view);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            ll_message_detail = (LinearLayout) view.findViewById(R.id.ll_message_detail);
            iv_divider = (ImageView) view.findViewById(R.id.iv_divider);
        }
    }
}

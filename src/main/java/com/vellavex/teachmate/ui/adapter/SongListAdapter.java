/*
 * Lists songs in a RecyclerView and marks one as current through each SongBean's isCur flag (1 for
 * current, 0 otherwise). initCurIndex sets the flag on every non-null bean, then refreshes the
 * whole list. It runs at construction with the given index and again when a song name is tapped. A
 * tap also posts a SelectSongEvent with that position on the default EventBus. The current row
 * shows its icon, fades in and uses the playing colour; other rows hide the icon and use the plain
 * colour.
 */
package com.vellavex.teachmate.ui.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.bean.EventBean.SelectSongEvent;
import com.vellavex.teachmate.bean.SongBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SongListAdapter  extends RecyclerView.Adapter<SongListAdapter.SongListViewHolder>{
    private Context context;
    private ArrayList<SongBean> songBeans;
    private int curIndex;

    public SongListAdapter(Context context, ArrayList<SongBean> songBeans,int index) {
        this.context = context;
        this.songBeans = songBeans;
        // An index outside 0 to size minus 1, such as -1, leaves every non-null bean at isCur 0,
        // so no row is marked.
        initCurIndex(index);
    }

    @NonNull
    @Override
    public SongListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params from the item XML's root are not applied.
        View view = View.inflate(context, R.layout.item_songlist, null);
        return new SongListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SongListViewHolder holder, final int position) {
        final SongBean songBean = songBeans.get(position);
        if (songBean != null) {
            holder.tv_name.setText(songBean.songName);
            // Any value other than 0 counts as current here.
            if (songBean.isCur == 0) {
                holder.iv_icon.setVisibility(View.GONE);
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_33));
            } else {
                holder.iv_icon.setVisibility(View.VISIBLE);
                // The fade runs on every bind of the current row, so each full refresh from
                // initCurIndex replays it.
                fadeAnim(holder.iv_icon);
                fadeAnim(holder.tv_name);
                holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_song_play));

            }
        }

        // Only the last row hides its divider; with 3 songs, position 2 has none and positions 0
        // and 1 keep theirs.
        if (position == songBeans.size() - 1) {
            holder.iv_divider.setVisibility(View.GONE);
        } else {
            holder.iv_divider.setVisibility(View.VISIBLE);
        }


        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; the flags are updated and the list
                // redrawn before the event is posted.
                initCurIndex(position);
                EventBus.getDefault().post(new SelectSongEvent(position));
            }
        });
    }

    public void fadeAnim(View v) {
        ObjectAnimator animator_alpha = ObjectAnimator.ofFloat(v, "alpha", 0, 1);//1、透明度的变化
        animator_alpha.setDuration(500);
        animator_alpha.start();
    }

    /**
     * Null beans are skipped and keep no flag, and the loop runs over the list's current size.
     */
    private void initCurIndex(int position) {
        int size = songBeans.size();
        for (int j = 0; j < size; j++) {
            SongBean songBean = songBeans.get(j);
            if (songBean != null) {
                if (j == position) {
                    songBean.isCur = 1;//改变当前播放歌曲下标
                } else {
                    songBean.isCur = 0;//改变当前播放歌曲下标
                }
            }
        }
        // Redraws every row, not only the two whose flag changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return songBeans.size();
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    public class SongListViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_icon,iv_divider;
        public TextView tv_name;
        public SongListViewHolder(View itemView) {
           super(itemView);
           iv_icon = itemView.findViewById(R.id.iv_icon);
           iv_divider = itemView.findViewById(R.id.iv_divider);
           tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}

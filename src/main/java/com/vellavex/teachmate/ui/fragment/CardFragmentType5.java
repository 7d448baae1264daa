/*
 * Shows a song card: a rounded picture, a title, lyric text and an AudioSeekBar that plays the
 * song through a VideoView. initData hands the seek bar the video view, the audio URL and a left
 * offset, calls its init, toggles playback once, and registers this fragment for progress
 * callbacks. The play button repeats the same toggle. Lifecycle hooks keep playback in step:
 * resume starts it only when the fragment is visible, pausing or losing the visibility hint pauses
 * it, and destroy stops it. updateVideoProgress turns each reported fraction and duration into the
 * elapsed and total time labels.
 */
package com.vellavex.teachmate.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseFragment;
import com.vellavex.teachmate.bean.CardBean;
import com.vellavex.teachmate.bean.CardListBean;
import com.vellavex.teachmate.ui.inteface.ProgressListener;
import com.vellavex.teachmate.ui.widget.AudioSeekBar;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;
import com.vellavex.teachmate.util.SoundUtil;
import com.vellavex.teachmate.util.TimeUtil;

public class CardFragmentType5 extends BaseFragment implements View.OnClickListener,ProgressListener {

    private ImageView iv_playstate;
    private TextView tv_starttime;
    private TextView tv_endtime;
    private VideoView videoView;
    private AudioSeekBar sb_song;
    private SimpleDraweeView iv_page;
    private TextView tv_title;
    private TextView tv_lyric;
    private CardListBean cardListBean;
    private String curriculumId;
    /**
     * Copy of the card's audio URL used by menu item 5; it is null until initData has run with
     * data.
     */
    private String audioUrl;
    private boolean isTranslate;
    /**
     * Total duration taken from the first usable progress callback; 0 means it has not been
     * recorded yet.
     */
    private long duringTime;


    /**
     * Only the play-state button gets a click listener; the seek bar's own touch handling belongs
     * to AudioSeekBar.
     */
    private void initView() {
        iv_playstate = (ImageView) rootView.findViewById(R.id.iv_playstate);
        tv_starttime = (TextView) rootView.findViewById(R.id.tv_starttime);
        tv_endtime = (TextView) rootView.findViewById(R.id.tv_endtime);
        videoView = (VideoView) rootView.findViewById(R.id.videoView);
        sb_song = (AudioSeekBar) rootView.findViewById(R.id.sb_song);
        iv_page = (SimpleDraweeView) rootView.findViewById(R.id.iv_page);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_lyric = (TextView) rootView.findViewById(R.id.tv_lyric);
        iv_playstate.setOnClickListener(this);
    }

    private void initData() {
        // Before init() has made the views the data waits in cardListBean; init() fills it then.
        if (getActivity() == null || tv_title == null) {
            return;
        }
        if (cardListBean != null) {
            CardBean cardBean = cardListBean.detailsList;
            if (cardBean != null) {
                // The picture is loaded with 200 dp for both trailing arguments and the corner
                // radius from the card_coner_radius resource in dp.
                ImageLoader.loadFrescoImageAsCorner(iv_page, cardBean.imgUrl, DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)), DisplayUtil.dip2px(200), DisplayUtil.dip2px(200));
                if (!CheckStrUtil.isNull(cardBean.songName)) {
                    tv_title.setText(cardBean.songName);
                }
                if (!CheckStrUtil.isNull(cardBean.songWord)) {
                    tv_lyric.setText(cardBean.songWord);
                }
                audioUrl = cardBean.audioUrl;
                //初始化歌曲进度条
                sb_song.setVideoView(videoView);
                sb_song.setUrl(cardBean.audioUrl);
                sb_song.setmLeft(DisplayUtil.dip2px(100));
                sb_song.init();
                // Runs the same toggle as the play button right after setup, and each branch sets
                // the button image for the new state.
                if (sb_song.isPlay){
                    sb_song.pausePlayer();
                    iv_playstate.setImageResource(R.drawable.song_pause_btn);
                }else {
                    sb_song.startPlayer();
                    iv_playstate.setImageResource(R.drawable.song_play_btn);
                }
            }
        }
        // Registered whenever the views exist, even with no card data, so progress reports reach
        // updateVideoProgress.
        sb_song.setProgressListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_card_type5;
    }

    @Override
    protected void init() {
        initView();
        initData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_playstate:
                if (sb_song.isPlay){
                    sb_song.pausePlayer();
                    iv_playstate.setImageResource(R.drawable.song_pause_btn);
                }else {
                    sb_song.startPlayer();
                    iv_playstate.setImageResource(R.drawable.song_play_btn);
                }
                break;
        }
    }


    /**
     * Item 5 plays the song URL through SoundUtil rather than the seek bar; any other id does
     * nothing.
     */
    public void menuOnclick(int itemId) {
        switch (itemId) {
            case 5:
                SoundUtil.playUrlMediaPlayer(audioUrl);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (sb_song != null) {
            // Both checks must hold, so a resumed fragment that is not marked visible to the user
            // stays paused.
            if (isVisible() && getUserVisibleHint()) {
                sb_song.startPlayer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sb_song != null) {
            sb_song.pausePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sb_song != null) {
            sb_song.stopPlayer();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the hidden direction is handled; becoming visible starts nothing here. The pause is
        // skipped while the seek bar has no video view.
        if (!isVisibleToUser) {
            if (sb_song != null) {
                if (sb_song.getVideoView() != null) {
                    sb_song.pausePlayer();
                }
            }
        }
    }


    public void setCurriculumId(String currId) {
        this.curriculumId = currId;
    }


    public void settData(CardListBean cardListBean) {
        this.cardListBean = cardListBean;
        initData();
    }


    //回调歌曲进度
    @Override
    public void updateVideoProgress(double progress,long during) {
        // Elapsed time is the duration times the fraction. With during 200000 and progress 0.25,
        // the label gets TimeUtil's text for 50000.
        tv_starttime.setText(TimeUtil.getSontTimeStr((long)(during*progress)));
        // duringTime stays 0 until a callback reports a duration other than -1, so the end label
        // is written only once after that.
        if (duringTime==0&&during!=-1){  //只进入一次
            duringTime = during;
            tv_endtime.setText(TimeUtil.getSontTimeStr(during));
        }
        // Only an exact progress of 1 resets the button image.
        if (progress==1){ //播放完毕
            iv_playstate.setImageResource(R.drawable.song_pause_btn);
        }
    }


}

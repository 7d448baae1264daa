/*
 * Shows a card with two rounded images and an audio player, where an AudioSeekBar drives playback
 * through a VideoView and reports progress back through ProgressListener. init() builds the views
 * and then runs initData(). setData() stores a CardBean and runs initData() again, so a card set
 * before or after the views exist is still drawn. The player is wired once, either in initData()
 * or on the first visible change. Lifecycle and visibility callbacks pause or start it, and
 * updateVideoProgress() fills in the elapsed and total time labels.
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
import com.vellavex.teachmate.ui.inteface.ProgressListener;
import com.vellavex.teachmate.ui.widget.AudioSeekBar;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;
import com.vellavex.teachmate.util.SoundUtil;
import com.vellavex.teachmate.util.TimeUtil;

public class CardFragmentType6 extends BaseFragment implements View.OnClickListener, ProgressListener {
    private static final String URL = "http://music.163.com/song/media/outer/url?id=483671599.mp3";
    private CardBean cardBean;
    private SimpleDraweeView iv_page1;
    private SimpleDraweeView iv_page2;
    private ImageView iv_playstate;
    private TextView tv_starttime;
    private TextView tv_endtime;
    private AudioSeekBar sb_song;
    private String curriculumId;
    private String musicUrl;
    /**
     * Total length cached from the first valid progress callback; zero means not yet known, so the
     * end label is written only once.
     */
    private long duringTime;
    private VideoView videoView;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_hart_known;
    }

    @Override
    protected void init() {
        // initView() must run first, because initData() reads the views it finds.
        initView();
        initData();
    }

    private void initView() {
        videoView = (VideoView) rootView.findViewById(R.id.videoView);
        iv_page1 = (SimpleDraweeView) rootView.findViewById(R.id.iv_page1);
        iv_page2 = (SimpleDraweeView) rootView.findViewById(R.id.iv_page2);
        iv_playstate = (ImageView) rootView.findViewById(R.id.iv_playstate);
        tv_starttime = (TextView) rootView.findViewById(R.id.tv_starttime);
        tv_endtime = (TextView) rootView.findViewById(R.id.tv_endtime);
        sb_song = (AudioSeekBar) rootView.findViewById(R.id.sb_song);

        iv_playstate.setOnClickListener(this);
    }

    private void initData() {

        if (getActivity() == null) {
            return;
        }

        // The iv_page1 check lets setData() run before the views exist: the card is only stored
        // then, and the later init() call draws it.
        if (cardBean != null && iv_page1 != null) {
            // The corner radius comes from an integer resource in dp and is converted to px; each
            // image is requested as a 160 dp square.
            ImageLoader.loadFrescoImageAsCorner(iv_page1, cardBean.imgUrl1, DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)), DisplayUtil.dip2px(160), DisplayUtil.dip2px(160));
            ImageLoader.loadFrescoImageAsCorner(iv_page2, cardBean.imgUrl2, DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)), DisplayUtil.dip2px(160), DisplayUtil.dip2px(160));
            // The seek bar needs its video view and URL before init(), so these three calls keep
            // this order.
            sb_song.setVideoView(videoView);
            musicUrl = cardBean.musicUrl;
            sb_song.setUrl(cardBean.musicUrl);
            sb_song.init();
            // Toggles against the current state: a second setData() while playing pauses,
            // otherwise playback starts. The icon shows the play image while playing and the pause
            // image while paused.
            if (sb_song.isPlay) {
                sb_song.pausePlayer();
                iv_playstate.setImageResource(R.drawable.song_pause_btn);
            } else {
                sb_song.startPlayer();
                iv_playstate.setImageResource(R.drawable.song_play_btn);
            }
        }

        // Registered outside the card block, so progress callbacks reach this fragment even before
        // a card is set, once the views exist.
        if (sb_song != null) {
            sb_song.setProgressListener(this);
        }
    }


    public void menuOnclick(int menuId) {
        // Menu id 5 replays the card's music through SoundUtil, apart from the seek bar's player;
        // other ids, or no music URL yet, do nothing.
        if (menuId == 5 && musicUrl != null) {
            SoundUtil.playUrlMediaPlayer(musicUrl);
        }
    }
    @Override
    public void onClick(View view) {
        if (getActivity() == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_playstate: {
                // Same toggle and icon rule as in initData().
                if (sb_song.isPlay) {
                    sb_song.pausePlayer();
                    iv_playstate.setImageResource(R.drawable.song_pause_btn);
                } else {
                    sb_song.startPlayer();
                    iv_playstate.setImageResource(R.drawable.song_play_btn);
                }

                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player when the fragment is destroyed so it does not keep playing after the
        // page goes away.
        sb_song.stopPlayer();

    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public void setData(CardBean cardBean) {
        this.cardBean = cardBean;
        initData();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // A null video view marks a seek bar not yet wired; becoming visible wires it once a music
        // URL is known. Becoming hidden always pauses.
        if (isVisible && !CheckStrUtil.isNull(musicUrl) && sb_song.getVideoView() == null) {
            sb_song.setVideoView(videoView);
            sb_song.setUrl(musicUrl);
            sb_song.init();
        } else if (!isVisible) {
            sb_song.pausePlayer();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // The hint can arrive before init() has found the views, hence the null check; it pauses
        // only a player that has been wired.
        if (!isVisible &&sb_song != null&& sb_song.getVideoView() != null) {
            sb_song.pausePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts playback only for the page the user actually sees, not for a page the pager keeps
        // off screen.
        if (isVisible() && getUserVisibleHint()) {
            sb_song.startPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses on every onPause, whatever the visibility, leaving the icon unchanged.
        sb_song.pausePlayer();
    }

    @Override
    public void updateVideoProgress(double progress, long duration) {
        // Elapsed time is progress times duration, for example 0.25 × 200000 gives 50000 passed to
        // TimeUtil.
        tv_starttime.setText(TimeUtil.getSontTimeStr((long) (progress * duration)));
        // A duration of -1 is treated as not yet known; the first real value is cached and shown,
        // and later changes are ignored.
        if (duringTime == 0 && duration != -1) {
            duringTime = duration;
            tv_endtime.setText(TimeUtil.getSontTimeStr(duration));
        }

        // At the end of playback (progress == 1) the icon switches back to the pause image.
        if (progress == 1) {
            iv_playstate.setImageResource(R.drawable.song_pause_btn);
        }
    }
}

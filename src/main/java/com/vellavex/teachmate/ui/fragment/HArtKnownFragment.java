/*
 * Shows a knowledge card with two rounded images and an audio player. An AudioSeekBar plays the
 * music through a VideoView and reports progress back through ProgressListener. setData() takes
 * the card and the music URL separately, stores both and reruns initData(), which wires the seek
 * bar and toggles playback. Lifecycle and visibility callbacks pause the player. onResume()
 * restarts it only for the visible page and only if the user has not paused it, then resyncs the
 * play icon. updateVideoProgress() writes the elapsed and total time labels.
 */
package com.vellavex.teachmate.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseFragment;
import com.vellavex.teachmate.bean.KnownBean;
import com.vellavex.teachmate.ui.inteface.ProgressListener;
import com.vellavex.teachmate.ui.widget.AudioSeekBar;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;
import com.vellavex.teachmate.util.SoundUtil;
import com.vellavex.teachmate.util.TimeUtil;

public class HArtKnownFragment extends BaseFragment implements View.OnClickListener, ProgressListener {
    private static final String URL = "http://music.163.com/song/media/outer/url?id=483671599.mp3";
    private KnownBean knownBean;
    private SimpleDraweeView iv_page1;
    private SimpleDraweeView iv_page2;
    private ImageView iv_playstate;
    private TextView tv_starttime;
    private TextView tv_endtime;
    private AudioSeekBar sb_song;
    private String curriculumId;
    /**
     * Music URL given to setData(); it is used both for the seek bar and for the menu replay.
     */
    private String musicUrl;
    /**
     * Total length cached from the first valid progress callback; zero means not yet known.
     */
    private long duringTime;
    private VideoView videoView;
    // Set while the user has paused the music, so a resume of the screen leaves it paused.
    private boolean isUserPause;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_hart_known;
    }

    @Override
    protected void init() {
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

        // The iv_page1 check lets setData() arrive before the views exist; the card is then drawn
        // by init()'s own initData() call.
        if (knownBean != null && iv_page1 != null) {
            ImageLoader.loadFrescoImageAsCorner(iv_page1, knownBean.imgUrl1, DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)), DisplayUtil.dip2px(160), DisplayUtil.dip2px(160));
            ImageLoader.loadFrescoImageAsCorner(iv_page2, knownBean.imgUrl2, DisplayUtil.dip2px(getResources().getInteger(R.integer.card_coner_radius)), DisplayUtil.dip2px(160), DisplayUtil.dip2px(160));
            sb_song.setVideoView(videoView);
            // Uses the URL passed to setData(), not a field of the bean.
            sb_song.setUrl(musicUrl);
            sb_song.init();
            // Toggles against the current state: the play image shows while playing, the pause
            // image while paused.
            if (sb_song.isPlay) {
                sb_song.pausePlayer();
                iv_playstate.setImageResource(R.drawable.song_pause_btn);
            } else {
                sb_song.startPlayer();
                iv_playstate.setImageResource(R.drawable.song_play_btn);
            }
        }

        // The listener is registered even when no data is set yet, once the views exist.
        if (sb_song != null) {
            sb_song.setProgressListener(this);
        }
    }


    public void menuOnclick(int data) {
        // Menu id 5 replays the music through SoundUtil, apart from the seek bar; other ids, or no
        // URL yet, do nothing.
        if (data == 5 && musicUrl != null) {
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
                if (sb_song.isPlay) {
                    sb_song.pausePlayer();
                    iv_playstate.setImageResource(R.drawable.song_pause_btn);
                } else {
                    sb_song.startPlayer();
                    iv_playstate.setImageResource(R.drawable.song_play_btn);
                }
                // Read back from the player after the toggle, so the flag follows the actual play
                // state rather than the tap alone.
                isUserPause = !sb_song.isPlay;

                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player so playback ends with the fragment.
        sb_song.stopPlayer();

    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    /**
     * Both fields are set before initData(), because it reads musicUrl.
     */
    public void setData(KnownBean knownBean, String musicUrl) {
        this.knownBean = knownBean;
        this.musicUrl = musicUrl;
        initData();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // A null video view marks a seek bar not yet wired; the first visible change with a known
        // URL wires it, and hiding always pauses.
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
        // only a wired player.
        if (!isVisible &&sb_song != null&& sb_song.getVideoView() != null) {
            sb_song.pausePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes only the page on screen, and not against the user's pause.
        if (isVisible() && getUserVisibleHint() && !isUserPause) {
            sb_song.startPlayer();
        }
        // onPause() pauses without touching the icon, so the icon is resynced here from the
        // player's real state.
        iv_playstate.setImageResource(sb_song.isPlay ? R.drawable.song_play_btn : R.drawable.song_pause_btn);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses on every onPause, whatever the visibility.
        sb_song.pausePlayer();
    }

    /**
     * progress is a fraction of duration; for example 0.5 of a 180000 duration shows 90000 as
     * elapsed time.
     */
    @Override
    public void updateVideoProgress(double progress, long duration) {
        // Elapsed time is progress times duration, passed to TimeUtil for display.
        tv_starttime.setText(TimeUtil.getSontTimeStr((long) (progress * duration)));

        // A duration of -1 is treated as unknown; the first real value is cached and shown, and
        // later values are ignored.
        if (duringTime == 0 && duration != -1) {
            duringTime = duration;
            tv_endtime.setText(TimeUtil.getSontTimeStr(duration));
        }

        // At the end of playback the icon switches to the pause image, matching a stopped player.
        if (progress == 1) {
            iv_playstate.setImageResource(R.drawable.song_pause_btn);
        }

    }
}

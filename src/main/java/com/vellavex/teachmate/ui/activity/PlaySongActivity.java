/*
 * Plays one song, passed in through intent extras, with a CustomSeekBar that drives a VideoView,
 * and shows the song's cover and title. The activity lifecycle starts, pauses and stops the player
 * in onResume, onPause and onDestroy. MenuUtil fills the two menu containers. A MenuIconEvent of
 * type 3 sets up a reusable LessonMenuDialog with the song, class hour, curriculum and teach ids.
 * The dialog's layout is redone when the configuration changes while it is showing.
 */
package com.vellavex.teachmate.ui.activity;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseLanActivity;
import com.vellavex.teachmate.bean.EventBean.MenuIconEvent;
import com.vellavex.teachmate.bean.SongBean;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.ui.dialog.LessonMenuDialog;
import com.vellavex.teachmate.ui.widget.CustomSeekBar;
import com.vellavex.teachmate.ui.widget.MenuUtil;
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.ImageLoader;
import com.vellavex.teachmate.util.TalkLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlaySongActivity extends BaseLanActivity implements View.OnClickListener {

    private VideoView videoView;
    private SimpleDraweeView iv_img;
    private CustomSeekBar sb_song;
    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout ll_rt_menu;
    private LinearLayout ll_rb_menu;
    private LessonMenuDialog dialog;
    private SongBean songBean;
    private String teachId;
    private String curriculumId;
    private static final String URL = "http://music.163.com/song/media/outer/url?id=483671599.mp3";

    private void initView() {
        videoView = (VideoView) findViewById(R.id.videoView);
        iv_img = (SimpleDraweeView) findViewById(R.id.iv_img);
        sb_song = (CustomSeekBar) findViewById(R.id.sb_song);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_rt_menu = (LinearLayout) findViewById(R.id.ll_rt_menu);
        ll_rb_menu = (LinearLayout) findViewById(R.id.ll_rb_menu);
        iv_back.setOnClickListener(this);
        sb_song.setOnClickListener(this);
        MenuUtil.addMenu(this, ll_rt_menu, new int[]{2, 1});
        MenuUtil.addMenu(this, ll_rb_menu, new int[]{3});
        EventBus.getDefault().register(this);
    }

    private void initData() {
        // The song and the ids come only from the launching intent; any of them can be null if the
        // extra was not supplied.
        songBean = getIntent().getParcelableExtra("songBean");
        teachId = getIntent().getStringExtra("teachId");
        curriculumId = getIntent().getStringExtra("curriculumId");
        // Without a song, the cover, title and player are left unset.
        if (songBean != null) {
            ImageLoader.loadFrescoImageAsCorner(iv_img, songBean.songImg, DisplayUtil.dip2px(getResources()
                    .getInteger(R.integer.card_coner_radius)), DisplayUtil.dip2px(350), DisplayUtil.dip2px(200));
            tv_title.setText(songBean.songName);
            // The seek bar receives its VideoView and source URL before init() is called on it.
            sb_song.setVideoView(videoView);
            sb_song.setUrl(songBean.songUrl);
            sb_song.init();
        }
    }

    @Override
    public void init() {
        initView();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_playsong;
    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after the first init, so playback starts once the activity is
        // visible and resumes after each pause.
        sb_song.startPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sb_song.pausePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped before the EventBus subscription is removed.
        sb_song.stopPlayer();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a dialog that has been created and is currently showing gets its layout rebuilt for
        // the new configuration.
        if (dialog != null && dialog.isShowing()) {
            dialog.initLayout();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.sb_song:
                TalkLog.e("sb_song");
                break;
        }
    }


    @Subscribe
    public void onEventMainThread(MenuIconEvent event) {
        TalkLog.e("onEventMainThread MenuIconEvent");
        switch (event.type) {
            case 3:
                // The dialog is created lazily on the first type-3 event and then reused, which
                // lets onConfigurationChanged reach it later.
                if (dialog == null) {
                    dialog = new LessonMenuDialog(this);
                }
                // While the dialog reports that it is loading, its settings are left unchanged for
                // this event.
                if (!dialog.isLoading) {
                    dialog.setType(1);
                    if (songBean != null) {
                        dialog.setSongId(songBean.songId);
                    }
                    // The class hour id is read from the UserInfo singleton, not from the intent.
                    String classHourId = UserInfo.getInstance().getClassHourId();
                    dialog.setClassHourId(classHourId);
                    dialog.setCurriculumId(curriculumId);
                    dialog.setTeachId(teachId);
                    if (songBean != null) {
                        dialog.setDitailsId(songBean.songId);
                    }
                }
                break;
        }
    }


}

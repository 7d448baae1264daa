/*
 * Plays a lesson's song list with a rotating cover per song and an optional lyric view.
 * getTeachSongs receives the list and builds the cover pager. After that, a pager swipe, the
 * prev/next buttons, a fling on the content area or a selection event from the song dialog sets
 * index and calls initUI, which loads that song into the seek bar. The seek bar calls back into
 * updateVideoProgress, which updates the time labels, turns the current cover a little and, while
 * a fade-in is running, raises the music volume step by step. initVolume mutes the music stream at
 * start and remembers its level so the fade can climb back to it, and onDestroy restores that
 * level if the fade did not finish. isScroll, set from the pager's scroll state, stops the cover
 * from rotating while it is being dragged.
 */
package com.vellavex.teachmate.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseActivity;
import com.vellavex.teachmate.bean.EventBean.SelectSongEvent;
import com.vellavex.teachmate.bean.LessonBean;
import com.vellavex.teachmate.bean.SongBean;
import com.vellavex.teachmate.bean.SongListBean;
import com.vellavex.teachmate.presenter.Apiservice.CoreLessonService;
import com.vellavex.teachmate.presenter.CoreLessonHelper;
import com.vellavex.teachmate.ui.adapter.SongCoverAdapter;
import com.vellavex.teachmate.ui.dialog.SongListDialog;
import com.vellavex.teachmate.ui.inteface.OnItemClickListener;
import com.vellavex.teachmate.ui.inteface.ProgressListener;
import com.vellavex.teachmate.ui.widget.CustomSongSeekBar;
import com.vellavex.teachmate.ui.widget.LazyScrollView;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.FixedSpeedScroller;
import com.vellavex.teachmate.util.TalkLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 核心课程 播放歌词页面
 */
public class PlaySongActivity2 extends BaseActivity implements View.OnClickListener, ProgressListener, CoreLessonService.SongListView, ViewPager.OnPageChangeListener, OnItemClickListener {
    /**
     * Cover pager with one page per song; its current item is kept equal to index, so
     * covers.get(vp_cover.getCurrentItem()) is the cover of the playing song.
     */
    private ViewPager vp_cover;
    private ImageView iv_menu;
    private TextView tv_title;
    //    父布局
    private RelativeLayout rl_content;
    //    视频播放控件
    private VideoView videoView;
    //    歌名
    private TextView tv_name;
    //    歌词
    private TextView tv_lyric;
    private LazyScrollView sv_lyric;
    //    时间
    private TextView tv_playedtime;
    //总时间
    private TextView tv_duringtime;
    //    进度条
    private CustomSongSeekBar sb_song;
    //    播放暂停 前后 自定义
    private ImageView iv_pause, iv_pre, iv_next;

//    当前播放的音乐id
    private int index;
    /**
     * Not a time: it grows by 10 on each progress callback and only paces the volume fade, which
     * steps on every 50th callback, when the value is a multiple of 500.
     */
    private long startTime;
//    进度
    private int mProgress;
    //    视频时长
    private long duringTime;
    //    选集的adapter
    private SongCoverAdapter songCoverAdapter;
    /*数据部分*/
    private ArrayList<SongBean> songBeans;
    /*工具*/
//    选集的dialog
    private SongListDialog songListDialog;
    /**
     * Loads the song list and reports it back to getTeachSongs through the SongListView interface
     * registered in initData.
     */
    private CoreLessonHelper mHelper;
    //    缓存歌词播放时间
    private String preStartText;
    private String curriculumId;
    private String teachId;
    //    显示歌词
    private boolean isLyric;
    /**
     * Cover angle in degrees; it grows by 0.5 per progress callback and is not reset in this
     * class, so a newly shown cover starts at the angle where the previous one stopped.
     */
    private float coverRotation;

    @Override
    public int getLayoutId() {
        return R.layout.activity_playsong2;
    }

    @Override
    public int getStatusColor() {
        return R.color.color_corelesson_bg;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void init() {
        initView();
        initData();
    }

    private void initView() {
        vp_cover = (ViewPager) findViewById(R.id.vp_cover);

//        第一行
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        videoView = (VideoView) findViewById(R.id.videoView);
        tv_title = (TextView) findViewById(R.id.tv_title);
//        第二行
        tv_name = (TextView) findViewById(R.id.tv_name);
//        第三行
        tv_playedtime = (TextView) findViewById(R.id.tv_playedtime);
        tv_duringtime = (TextView) findViewById(R.id.tv_duringtime);
        sb_song = (CustomSongSeekBar) findViewById(R.id.sb_song);
//        第四行
        iv_pause = (ImageView) findViewById(R.id.iv_pause);
        iv_pre = (ImageView) findViewById(R.id.iv_pre);
        iv_next = (ImageView) findViewById(R.id.iv_next);
//       内容父布局
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
//        歌词
        tv_lyric = (TextView) findViewById(R.id.tv_lyric);
        sv_lyric = (LazyScrollView) findViewById(R.id.sv_lyric);
        iv_pause.setOnClickListener(this);
        iv_pre.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        tv_title.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        tv_lyric.setOnClickListener(this);
        sv_lyric.setOnClickListener(this);
        // Flings on the content area are turned into previous/next song by onGestureListener.
        gestureDetector = new GestureDetector(this, onGestureListener);
        rl_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
//        注册eventbus
        EventBus.getDefault().register(this);
//        初始化音量
        initVolume();
//        翻页监听
        vp_cover.addOnPageChangeListener(this);
//        最开始播放
        iv_pre.setImageResource(R.drawable.song_prebtn_unable);
//        设置缓存数量
        vp_cover.setOffscreenPageLimit(6);
        // Swaps in a fixed-speed scroller, so page changes caused by the buttons or a fling
        // animate at a steady pace.
        setViewPagerScrollSpeed();
    }


    /**
     * 设置viewpager切换速度
     */
    private void setViewPagerScrollSpeed() {
        // Replaces ViewPager's private mScroller field through reflection; if the field is missing
        // or cannot be set, the exceptions are swallowed and the pager keeps its default scroller.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller mScroller = new FixedSpeedScroller(vp_cover.getContext(),
                    new LinearInterpolator());
            mField.set(vp_cover, mScroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void initData() {
        songBeans = new ArrayList<>();
//        获取上个页面传递的课程id
        LessonBean lessonBean = getIntent().getParcelableExtra("lessonBean");
        // Without a lessonBean no request is sent, songBeans stays empty and initUI draws nothing.
        curriculumId = lessonBean != null ? lessonBean.curriculumId : null;
        teachId = getIntent().getStringExtra("teachId");
        String classOrder = getIntent().getStringExtra("classOrder");
        String classHourId = getIntent().getStringExtra("classHourId");
        mHelper = new CoreLessonHelper();
        mHelper.setSongListView(this);
        if (lessonBean != null) {
//            获取选集数据
            mHelper.getTeachSong(lessonBean, teachId, classOrder, classHourId);
        }
//        进度条监听
        sb_song.setProgressListener(this);
    }

    private void initUI() {
        // Guards songBeans.get(index), so an empty or null list leaves the screen unchanged.
        if (songBeans != null && songBeans.size() > 0) {
//            音乐控制
            SongBean songBean = songBeans.get(index);
            tv_title.setText(songBean.songName);
//            歌名
            tv_name.setText(songBean.songName);
//            播放时间
            tv_playedtime.setText(getTimeStr(0));
//            总时间
            tv_duringtime.setText(getTimeStr(0));
//            进度条初始化
            if (sb_song.getVideoView() != null) {
                // Clearing duringTime lets the next updateVideoProgress write the new song's total
                // length into tv_duringtime.
                duringTime = 0;
//            重置进度条
                sb_song.reset();
            } else {
//            进度条reset会将videoview 设置为null 需要重新赋值
                sb_song.setVideoView(videoView);
            }
            sb_song.setUrl(songBean.songUrl);
            sb_song.init();
//            播放初始状态
            if (sb_song.isPlay) {
                iv_pause.setImageResource(R.drawable.song_pausebtn);
            } else {
                iv_pause.setImageResource(R.drawable.song_pausebtn2);
            }
//            显示歌词
            if (CheckStrUtil.isNull(songBean.songWord)) {
                tv_lyric.setText("暂无歌词");
            } else {
                tv_lyric.setText(songBean.songWord);
            }
        }
    }

    private int currentVolume;
    private int tempVolume;

    /**
     * Remembers the music stream level and then mutes it to 0; updateVideoProgress then raises it
     * again through adjustStreamVolume until the stream is back at currentVolume.
     */
    private void initVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    /***
     * 调整音量
     *
     * @param flag 1 增大，其他 减小
     */
    public void adjustStreamVolume(int flag) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int curr = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        TalkLog.e("tempVolume::" + tempVolume + ",currentVolume::" + currentVolume);
        // currentVolume 0 is the "fade finished" mark checked by updateVideoProgress and
        // onDestroy. The check reads the real stream level, so the user setting the volume to the
        // same level also ends the fade.
        if (curr == currentVolume) {
            currentVolume = 0;
            return;
        }
        if (flag == 1) {//up
            // A target below 4 gives a step of 0 by integer division, so the step is forced to 1:
            // a target of 3 climbs 1, 2, 3.
            if (currentVolume / 4 == 0) {
                tempVolume += 1;
            } else {
                tempVolume += currentVolume / 4;
                if (tempVolume >= currentVolume) {
                    tempVolume = currentVolume;
                }
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tempVolume, 0);
        } else {//down
            tempVolume -= 1;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tempVolume, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A fade still under way (currentVolume not yet cleared) gives the music its level back.
        if (currentVolume != 0) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        }
    }

    @Subscribe
    public void onEventMainThread(SelectSongEvent event) {
        // Sent when a song is picked in the song list dialog; moves the pager to that song and
        // reloads the player.
        if (index != event.index) {
            index = event.index;
        }
        vp_cover.setCurrentItem(index);
        initUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//            右侧选集
            case R.id.iv_menu:
                // The dialog is not shown once the activity is finishing, because it needs a live
                // window.
                if (!isFinishing()) {
                    // A new dialog is built on each tap, with the current list and index so it can
                    // mark the playing song.
                    songListDialog = new SongListDialog(this, songBeans, index);
                    songListDialog.initLayout();
                    songListDialog.show();
                }
                break;
//            播放控制
            case R.id.iv_pause:
                if (sb_song.isPlay) {
                    sb_song.pausePlayer();
//                    暂停动画
                    if (songCoverAdapter != null && songCoverAdapter.covers.size() > 0) {
                        songCoverAdapter.covers.get(vp_cover.getCurrentItem()).clearAnimation();
                    }
                    iv_pause.setImageResource(R.drawable.song_pausebtn2);
                } else {
                    sb_song.startPlayer();
                    iv_pause.setImageResource(R.drawable.song_pausebtn);
                }
                break;
            case R.id.iv_pre:
                toLeft();
                break;
            case R.id.iv_next:
                toRight();
                break;
//            显示歌词
            case R.id.tv_lyric:
                switchLyric();
                break;
        }
    }

    /**
     * 显示歌词和歌曲
     */
    private void switchLyric() {
        // Toggles between the cover pager and the lyric scroll view and fades in whichever is
        // shown; tv_name becomes INVISIBLE rather than GONE, so the layout keeps its place.
        if (isLyric) {
            isLyric = false;
            sv_lyric.setVisibility(View.GONE);
            tv_name.setVisibility(View.VISIBLE);
            vp_cover.setVisibility(View.VISIBLE);
            fadeAnim(vp_cover);
        } else {
            isLyric = true;
            vp_cover.setVisibility(View.GONE);
            sv_lyric.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.INVISIBLE);
            fadeAnim(tv_lyric);
        }
    }

    @Override
    public void updateVideoProgress(double progress, long duringTime) {
        startTime += 10;
//            播放时间数值
        long tempTime = (long) (duringTime * progress);
        String current = getTimeStr(tempTime);
//            播放时间显示
        if (!current.equals(preStartText)) {
            preStartText = current;
            tv_playedtime.setText(current);
        }
//            总时间赋值
        if (this.duringTime == 0 && duringTime != -1) {
            this.duringTime = duringTime;
//                总时长
            tv_duringtime.setText(getTimeStr(duringTime));
        }
//        更新封面动画
        rotateCover();

        // Only an exact progress of 1 counts as the end of the song.
        if (progress == 1) {
//                播放完毕 恢复播放显示
            iv_pause.setImageResource(R.drawable.song_pausebtn2);
            mProgress = 1;
//                暂停旋转
            if (songCoverAdapter != null && songCoverAdapter.covers.size() > 0) {
                songCoverAdapter.covers.get(vp_cover.getCurrentItem()).clearAnimation();

            }
        }
//        逐渐增大音量
        if (currentVolume != 0 && startTime % 500 == 0) {
            adjustStreamVolume(1);
        }

    }

    /**
     * Skipped while the pager is being dragged. The animator has the same start and end value, so
     * each call sets the cover's rotation to coverRotation; the turning comes from the 0.5 degree
     * added per call.
     */
    private void rotateCover() {
        if (!isScroll && songCoverAdapter != null && songCoverAdapter.covers.size() > 0) {
            SimpleDraweeView simpleDraweeView = songCoverAdapter.covers.get(vp_cover.getCurrentItem());
            coverRotation += 0.5;
            simpleDraweeView.clearAnimation();
//            属性动画更平滑
            ObjectAnimator animator = ObjectAnimator.ofFloat(simpleDraweeView, "rotation", coverRotation, coverRotation);
            animator.setDuration(500);//执行一次时间
            animator.start();
        }
    }

    private String getTimeStr(long time) {
        // The milliseconds are formatted as a Date in UTC, so only tracks shorter than one hour
        // show correctly as mm:ss.
        SimpleDateFormat sdr = new SimpleDateFormat("mm:ss");
        sdr.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The formatter wraps at 60 minutes: 75000 ms shows as "01:15".
        return sdr.format(new Date(time));
    }

    /**
     * 判断第一首 和上一首
     */
    private void toLeft() {
        // Needs at least two songs; at the first song the call does nothing.
        if (songBeans != null && songBeans.size() > 1) {
            if (index != 0) {
                index--;
                vp_cover.setCurrentItem(index);
                initUI();
            }
        }
    }

    /**
     * 判断是否是最后一首
     */
    private void toRight() {
        // Same as toLeft, but stops at the last song, index size - 1.
        if (songBeans != null && songBeans.size() > 1) {
            int size = songBeans.size();
            if (index != size - 1) {
                index++;
                vp_cover.setCurrentItem(index);
                initUI();
            }
        }
    }

    @Override
    public void getTeachSongs(SongListBean songListBean) {
        // The whole list is replaced. A null list creates no adapter, and initUI then finds
        // nothing to draw.
        songBeans = songListBean.songsList;
        if (songBeans != null) {
            songCoverAdapter = new SongCoverAdapter(this, songBeans);
            vp_cover.setAdapter(songCoverAdapter);
//                封面监听
            songCoverAdapter.setOnItemClickListener(this);
        }
        initUI();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
//        更新选中项
        index = position;
        // Runs before initUI, so the button icons already match the new song when it is loaded.
        initBtn(index);
        initUI();
    }

    /**
     * 初始化上一首下一首
     *
     * @param index
     */
    private void initBtn(int index) {
//        第一首
        if (index == 0) {
            iv_pre.setImageResource(R.drawable.song_prebtn_unable);
        } else {
            iv_pre.setImageResource(R.drawable.song_prebtn);
        }
//        中间
        if (index != 0 && index != songBeans.size() - 1) {
            iv_pre.setImageResource(R.drawable.song_prebtn);
            iv_next.setImageResource(R.drawable.song_nextbtn);
        }
        //        最后一首
        if (index == songBeans.size() - 1) {
            iv_next.setImageResource(R.drawable.song_nextbtn_unable);
        } else {
            iv_next.setImageResource(R.drawable.song_nextbtn);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // When the pager comes to rest, the cover rotation starts again at once if the song is
            // playing.
            case ViewPager.SCROLL_STATE_IDLE:
                isScroll = false;
//                启动播放
                if (sb_song.isPlay) {
                    rotateCover();
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
//                有手指触及屏幕
                isScroll = true;
                if (songCoverAdapter != null && songCoverAdapter.covers.size() > 0) {
                    songCoverAdapter.covers.get(vp_cover.getCurrentItem()).clearAnimation();
                }
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
        }
    }

    private boolean isScroll;

    private GestureDetector gestureDetector;
    /**
     * Fling: if the horizontal distance times 3 exceeds the vertical one, it counts as sideways.
     * Example: x = 100, y = 20 gives 300 > 20, so a rightward fling over 30 px calls toRight (next
     * song), and x = -50 calls toLeft. Vertical flings and moves of 30 px or less are ignored, but
     * the event is still consumed.
     */
    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();
//                    X轴上滑动的距离大于Y轴上的3倍时，认为是左右滑动，否则认为上下滑动
            if (Math.abs(x) * 3 > Math.abs(y)) {
                //向右滑动
                if (x > 30) {
                    TalkLog.e("toRight");
                    toRight();
//                    向左滑动
                } else if (x < -30) {
                    TalkLog.e("toLeft");
                    toLeft();
                }
            }
            return true;
        }
    };

    /**
     * 显示歌词
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // Tapping a cover toggles between cover and lyric.
        switchLyric();
    }

}

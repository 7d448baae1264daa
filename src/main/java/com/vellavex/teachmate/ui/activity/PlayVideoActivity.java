/*
 * Plays a video full screen. The intent's url is passed to MySeekBar together with the VideoView,
 * and the seek bar starts, pauses and stops playback as the activity resumes, pauses and is
 * destroyed. A bottom control bar with the back button hides itself 3 seconds after the last
 * interaction, through a BOTTOM_MENU message on MyHandler, and touches on the video bring it back.
 * MyHandler also re-sends message 0 every 500 ms and clicks the MorphButton when its state does
 * not match whether the video is playing. isOnclickPlay marks these programmatic clicks so that
 * onClick does not toggle playback for them.
 */
package com.vellavex.teachmate.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.wnafee.vector.MorphButton;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.base.BaseLanActivity;
import com.vellavex.teachmate.ui.widget.MySeekBar;
import com.vellavex.teachmate.util.TalkLog;

import java.lang.ref.WeakReference;

/**
 * 播放视频  绘本
 */
public class PlayVideoActivity extends BaseLanActivity implements View.OnClickListener {
    private String url;
    /*
     * 绘本 视频
     */
    private static final String URL = "https://raw.githubusercontent.com/danikula/AndroidVideoCache/master/files/orange1.mp4";
    /*
     * 播放控制栏
     */
    private LinearLayout ll_bottom;
    /*
     * 返回按键
     */
    private ImageView iv_back;
    /*
     * 视频播放暂停
     */
    private MorphButton iv_play;
    /*
     * 视频进度条
     */
    private MySeekBar sb_video;
    /*
     * 视频播放布局
     */
    private VideoView videoView;
    /*
     * 页面消息管理
     */
    private static class MyHandler extends Handler {
        /**
         * Delayed messages hold only a weak reference, so a pending message does not keep a
         * finished activity in memory; each case checks get() before use.
         */
        private final WeakReference<PlayVideoActivity> mView;

        public MyHandler(PlayVideoActivity view) {
            mView = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BOTTOM_MENU://控制显示
                    if (mView != null && mView.get() != null) {
                        mView.get().hideBottom();
                    }
                    break;
                case 0:
                    if (mView != null && mView.get() != null) {
                        // START while playing, or END while stopped, counts as a mismatch.
                        // isOnclickPlay is set to false first, so the click goes through onClick,
                        // which then only resets the flag and does not call switchPlay.
                        if (mView.get().videoView.isPlaying() && mView.get().iv_play.getState() == MorphButton.MorphState.START) {
                            mView.get().isOnclickPlay = false;
                            mView.get().iv_play.performClick();
                        } else if (!mView.get().videoView.isPlaying() && mView.get().iv_play.getState() == MorphButton.MorphState.END) {
                            mView.get().isOnclickPlay = false;
                            mView.get().iv_play.performClick();
                        }
                        // The message sends itself again, so this check keeps running until
                        // onDestroy removes it.
                        sendEmptyMessageDelayed(0, 500);
                    }
                    break;
            }
        }
    }

    private MyHandler myHandler = new MyHandler(this);
    /**
     * 隐藏控制菜单
     */
    private static final int BOTTOM_MENU = 1;
    private WebView webView;
    public static final int PICBOOK_VIDEO = 8;
    //    组课 预习
    public static final int HART_PREFACE = 9;
    //    组课 拓展
    public static final int HART_EXPRE = 10;
    //    类型
    private int type;
    private boolean isLoad = false;
    //    开关版面
    private ImageView iv_switch;
    private String articleUrl;
    /**
     * True for real taps on the play button; MyHandler sets it to false just before its own
     * performClick.
     */
    private boolean isOnclickPlay = true;
    String testUrl = "http://cdn.example/teachmate/file/sample.pdf?hash=placeholder";

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    public int getStatusColor() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_play = (MorphButton) findViewById(R.id.iv_play);
        sb_video = (MySeekBar) findViewById(R.id.sb_video);
        videoView = (VideoView) findViewById(R.id.videoView);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        webView = (WebView) findViewById(R.id.webView);
        iv_switch.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        // Schedules the first automatic hide of the control bar.
        myHandler.sendEmptyMessageDelayed(BOTTOM_MENU, 3000);
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        TalkLog.e("playvideo url::" + url);
        // Without a url the seek bar is not given a source or a VideoView.
        if (url != null) {
            sb_video.setUrl(url);
//          进度条 关联videoview
            sb_video.setVideoView(videoView);
            sb_video.init();
        }
//            点击显示控制条
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ll_bottom.getVisibility() == View.GONE) {
                    showBottom();
                } else {
                    myHandler.removeMessages(BOTTOM_MENU);
                    myHandler.sendEmptyMessageDelayed(BOTTOM_MENU, 3000);
                }
                sb_video.switchPlay();
                return false;
            }
        });
//        handler传递消息
        myHandler.sendEmptyMessageDelayed(0, 500);
    }

    private void showBottom() {
        iv_back.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.VISIBLE);
        ObjectAnimator showAnim = ObjectAnimator.ofFloat(ll_bottom, "alpha", 0f, 1f);
        showAnim.setDuration(300);
        showAnim.start();
        ObjectAnimator showAnim2 = ObjectAnimator.ofFloat(ll_bottom, "translationY", 100f, 0f);
        showAnim2.setDuration(300);
        showAnim2.start();
        // Removing any pending hide before posting a new one keeps a single timer, so the bar
        // stays for 3 seconds after the last interaction.
        myHandler.removeMessages(BOTTOM_MENU);
        myHandler.sendEmptyMessageDelayed(BOTTOM_MENU, 3000);
    }

    private void hideBottom() {
        iv_back.setVisibility(View.GONE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(ll_bottom, "alpha", 1f, 0f);
        animator.setDuration(300);
        animator.start();
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(ll_bottom, "translationY", 0f, 100f);
        animator2.setDuration(300);
        animator2.start();
        // The bar is set to GONE only when the fade ends, so it stays visible while it fades and
        // slides down.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ll_bottom.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sb_video != null) {
            sb_video.startPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sb_video != null) {
            sb_video.pausePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all messages stops both the auto-hide and the repeating button-state check.
        myHandler.removeCallbacksAndMessages(null);
        if (sb_video != null) {
            sb_video.stopPlayer();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    @Override
    public void init() {
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
//                停时间
                myHandler.removeMessages(BOTTOM_MENU);
                myHandler.sendEmptyMessageDelayed(BOTTOM_MENU, 3000);
                if (isOnclickPlay) {
                    sb_video.switchPlay();
                } else {
                    isOnclickPlay = true;
                }
                break;

            case R.id.iv_switch:
//                绘本跳转   有可能是视频 或者网页
                Intent intent = new Intent(PlayVideoActivity.this, WebNewsActivity.class);
                intent.putExtra("url", articleUrl);
                startActivity(intent);
                break;
        }
    }

    /**
     * The WebView gets a default WebChromeClient and a WebViewClient that only logs page start,
     * page finish and each loaded resource, then defers to the default handling.
     */
    private void initWebview(String testUrl) {
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                TalkLog.e("onPageStarted:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                TalkLog.e("onPageFinished:" + url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                TalkLog.e("onLoadResource:" + url);
                super.onLoadResource(view, url);
            }
        });
        WebSettings settings = webView.getSettings();
//        是否支持js
        settings.setJavaScriptEnabled(true);
//       允许js自动弹出窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
//        LOAD_CACHE_ELSE_NETWORK  有缓存（即使过期）就使用缓存，否则从网络加载
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
//        启用应用缓存
        settings.setAppCacheEnabled(true);
//        开启DOM存储
        settings.setDomStorageEnabled(true);
        webView.loadUrl(testUrl);
    }
}

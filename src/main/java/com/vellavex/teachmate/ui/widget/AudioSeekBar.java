/*
 * Seek bar that drives an external VideoView: a thumb drag or a tap on the track becomes a
 * fraction of the track width, and the player seeks to that fraction. While playing, a Handler
 * polls the player every 10 ms, moves the thumb, reports to a ProgressListener and stops at the
 * end. Call setVideoView(), setUrl() and setmLeft() before init(). init() plays the url through
 * the app's caching proxy. The track bounds (mWidth, minLeft, maxRight) are set only in a
 * global-layout callback, so they are 0 until the first layout pass.
 */
package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.app.AppApplication;
import com.vellavex.teachmate.ui.inteface.ProgressListener;
import com.vellavex.teachmate.util.DisplayUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class AudioSeekBar extends FrameLayout implements CacheListener {

    private Context context;
    private ImageView iv_bg, iv_progress, iv_thumb;
    private int screenWidth;
    /**
     * Thumb bounds in this view's coordinates. minLeft is the thumb's left edge at first layout.
     * maxRight is the track's right end plus half a thumb, so the thumb's center can reach the
     * track end.
     */
    private int maxRight, minLeft;
    /**
     * Track length used for fractions: this view's width minus 28dp, the thumb width.
     */
    private int mWidth;
    /**
     * Screen x of this view, set through setmLeft(); subtracted from a raw touch x to get a left
     * edge inside this view.
     */
    private int mLeft;
    /**
     * Filled length of the progress image in px; getProgress() divides it by mWidth.
     */
    private int mProgress;
    private int downX;
    /**
     * True while the thumb is dragged, so setProgress() from polling does not pull the thumb away
     * from the finger.
     */
    private boolean isTouchThumb;
    private String url;
    private VideoView videoView;
    /**
     * Last progress fraction from 0 to 1; the next poll compares against it to detect the end.
     */
    private double videoProgress;
    /**
     * 记录当前播放的位置
     */
    private int position;
    private ProgressListener progressListener;
    private long downTime;
    public boolean isPlay = true;
    private int thumbWidth;
    /**
     * 更新播放进度
     */
    private final ProgressHandler updater = new ProgressHandler(this);

    /**
     * Holds the view weakly, so a queued message does not keep it strongly reachable.
     */
    private static class ProgressHandler extends Handler {
        private final WeakReference<AudioSeekBar> mView;

        public ProgressHandler(AudioSeekBar view) {
            mView = new WeakReference<>(view);
        }

        /**
         * Posts the first poll at once; each poll in updateVideoProgress() schedules the next one.
         */
        public void start() {
            sendEmptyMessage(0);
        }

        public void stop() {
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mView != null) {
                mView.get().updateVideoProgress();
            }
        }
    }

    public AudioSeekBar(Context context) {
        super(context);
    }

    public AudioSeekBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //代码生成控件
        View before = View.inflate(context, R.layout.seekbar_playaudio, null);
        addView(before);
        initView();
        //计算滚动滚动条长度
        thumbWidth = DisplayUtil.dip2px(28);
        // Runs on every layout pass. With a 1000px-wide view and dip2px(28) = 84, mWidth = 916.
        before.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenWidth = getWidth();
                mWidth = getWidth() - DisplayUtil.dip2px(28);
                // minLeft is captured only while it is still 0, so later relayouts of the thumb do
                // not move the lower bound.
                if (minLeft == 0) {
                    minLeft = iv_thumb.getLeft();
                }
                maxRight = iv_bg.getRight() + thumbWidth / 2;
            }
        });

    }

    public AudioSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
        iv_thumb = (ImageView) findViewById(R.id.iv_thumb);
        iv_thumb.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Keeps a parent such as a scrolling container from taking over the drag.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        downX = (int) event.getX();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isTouchThumb = true;
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        int moveX = Math.abs((int) (event.getX() - downX));
                        long moveTime = System.currentTimeMillis() - downTime;
                        // Movement under 5dp within 500 ms is not yet treated as a drag, so a
                        // slightly shaky press does not move the thumb.
                        if (moveX < DisplayUtil.dip2px(5) && moveTime < 500) {
                            return true;
                        }
                        // Raw x minus mLeft places the thumb's left edge under the finger.
                        moveView(iv_thumb, (int) event.getRawX() - mLeft);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        moveView(iv_thumb, (int) event.getRawX() - mLeft);
                        // The player seeks only on release, not on each move.
                        scrollProgress();
                        isTouchThumb = false;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

    }

    /**
     * 改变控件位置
     *
     * @param view
     * @param left
     */
    private void moveView(View view, int left) {
        // Clamps the thumb into [minLeft, maxRight], then derives the filled length from the
        // thumb's center. Example: track left 40 and thumb width 84 with the thumb's right edge at
        // 600 give mProgress = 600 - 40 - 42 = 518.
        int right = left + view.getWidth();
        int bottom = 0 + view.getHeight();
        if (right > maxRight) {
            right = maxRight;
            left = maxRight - view.getWidth();
        }
        if (left < minLeft) {
            left = minLeft;
            right = minLeft + view.getWidth();
        }
        view.layout(left, 0, right, bottom);
        mProgress = right - iv_bg.getLeft() - thumbWidth / 2;
        iv_progress.layout(iv_bg.getLeft(), iv_progress.getTop(), iv_bg.getLeft() + mProgress, iv_progress.getBottom());
    }

    /**
     * 跟随滑动设置播放进度
     */
    private void scrollProgress() {
        if (videoView == null) {
            return;
        }
        // Snapped fraction times duration. Example: a 200000 ms clip at 0.5 seeks to 100000.
        position = (int) (videoView.getDuration() * getProgress());
        videoView.seekTo(position);
        // The seek completes later, so the progress is the seek target, not the player's position
        // read back at once (it still shows the old one).
        videoProgress = position / (videoView.getDuration() * 1.0);
        // On release from a drag, isTouchThumb is still true here, so this leaves the thumb where
        // moveView() put it.
        setProgress(videoProgress);
    }

    /**
     * 设置滚动条播放的进度
     *
     * @param percentage
     */
    private void setProgress(double percentage) {
        if (isTouchThumb) {
            return;
        }
        // Places the thumb's center at the fraction point. Example: track left 40, thumb 84,
        // mWidth 916 and 0.5 give left = 40 - 42 + 458 = 456.
        int left = (int) (iv_bg.getLeft() - thumbWidth / 2 + mWidth * percentage);
        int right = left + iv_thumb.getWidth();
        int bottom = 0 + iv_thumb.getHeight();
        if (right > maxRight) {
            right = maxRight;
            left = maxRight - iv_thumb.getWidth();
        }
        if (left < minLeft) {
            left = minLeft;
            right = minLeft + iv_thumb.getWidth();
        }
        iv_thumb.layout(left, 0, right, bottom);
        // The progress image end uses the unclamped fraction, independent of the thumb clamp
        // above.
        right = (int) (iv_bg.getLeft() + mWidth * percentage);
        mProgress = (int) (percentage * mWidth);
        iv_progress.layout(iv_bg.getLeft(), iv_progress.getTop(), right, iv_progress.getBottom());
    }

    /**
     * 监听滚动条拖动改变进度
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downTime = System.currentTimeMillis();
                // downX is in this view's coordinates. A press outside the thumb bounds falls back
                // to the default handling.
                if (downX > maxRight || downX < minLeft) {
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                int moveX = Math.abs((int) (event.getX() - downX));
                if (downX > maxRight || downX < minLeft) {
                    return super.onTouchEvent(event);
                }
                // Only a tap (under 5dp of movement) jumps the thumb there, centered on the
                // finger; a slide along the track is ignored.
                if (moveX < DisplayUtil.dip2px(5)) {
                    moveView(iv_thumb, (int) event.getRawX() - iv_thumb.getWidth() / 2 - mLeft);
                    scrollProgress();
                }
                break;
        }
        // Consuming ACTION_DOWN is what makes the matching ACTION_UP reach this method.
        return true;
    }

    /**
     * 得到进度
     *
     * @return
     */
    public double getProgress() {
        // Snaps near the ends: below 0.5% becomes 0 and above 99% becomes 1, so a release close to
        // an end counts as that end.
        double scale = mProgress / (mWidth * 1.0d);
        if (scale < 0.005d) {
            scale = 0;
        } else if (scale > 0.99d) {
            scale = 1;
        }
        return scale;
    }

    /**
     * 更新视频进度
     */
    private void updateVideoProgress() {
        if (videoView == null) {
            return;
        }
        double temp = videoProgress;
        // Current position over duration, both from the player.
        videoProgress = videoView.getCurrentPosition() / (videoView.getDuration() * 1.0);
        // A position that did not move since the last poll, with the player no longer playing, is
        // taken as the end (the player may stop just short of the duration), so progress is forced
        // to 1; a player still playing is seeking or has not moved on yet.
        if (videoProgress == temp && temp != 0d && !videoView.isPlaying()) {
            videoProgress = 1;
        }
        if (progressListener != null) {
            progressListener.updateVideoProgress(videoProgress, videoView.getDuration());
        }
        setProgress(videoProgress);
        //记录当前播放的位置
        position = (int) (videoView.getDuration() * getProgress());
        // pausePlayer() also clears pending polls, so polling ends here; otherwise the next poll
        // follows in 10 ms.
        if (videoProgress == 1) {
            pausePlayer();
        } else {
            updater.sendEmptyMessageDelayed(0, 10);
        }
    }


    /**
     * Returns silently without a VideoView. Registers this as the cache listener for url, plays
     * the proxy URL from position 0, and starts polling.
     */
    public void init() {
        if (videoView == null) {
            return;
        }
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.stopPlayback();
                Toast.makeText(context, "播放异常", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // its completion listener.
                return true;
            }
        });
        //配置缓存
        HttpProxyCacheServer proxy = AppApplication.getProxy(context);
        proxy.registerCacheListener(this, url);
        videoView.setVideoPath(proxy.getProxyUrl(url));
        videoView.seekTo(0);
        startPlayer();
    }

    /**
     * 开始播放
     */
    public void startPlayer() {
        // Refuses to start when the bar is full. mProgress and mWidth are both 0 before the first
        // layout pass, so it also returns then.
        if (videoView == null || mProgress == mWidth) {
            return;
        }
        videoView.start();
        isPlay = true;
        updater.start();
    }

    /**
     * 暂停播放
     */
    public void pausePlayer() {
        if (videoView == null) {
            return;
        }
        isPlay = false;
        videoView.pause();
        // Clears every pending poll, not only what 0.
        updater.removeCallbacksAndMessages(null);
    }

    /**
     * 切换播放当前状态
     */
    public void switchPlay() {
        if (videoView == null) {
            return;
        }
        // isPlay starts true, so the first switchPlay() pauses.
        if (isPlay) {
            pausePlayer();
        } else {
            startPlayer();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayer() {
        if (videoView == null) {
            return;
        }
        isPlay = false;
        videoView.stopPlayback();
        //注销缓存监听
        AppApplication.getProxy(context).unregisterCacheListener(this);
        updater.removeCallbacksAndMessages(null);
    }

    /**
     * Clears progress state without touching the player or the thumb's layout. The zero mProgress
     * lets startPlayer() run again after the end.
     */
    public void reset() {
        isPlay = false;
        videoProgress = 0;
        position = 0;
        mProgress = 0;
        updater.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Puts the thumb and progress image back at the start; isTouchThumb being true would skip
        // that move.
        mProgress = 0;
        setProgress(0);
        isPlay = false;
        if (updater != null) {
            updater.removeCallbacksAndMessages(null);
        }
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setmLeft(int mLeft) {
        this.mLeft = mLeft;
    }

    /**
     * 视频下载进度监听
     *
     * @param cacheFile
     * @param url
     * @param percentsAvailable
     */
    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {

    }
}

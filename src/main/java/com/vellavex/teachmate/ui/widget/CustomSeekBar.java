/*
 * Draws a horizontal seek bar from three images (background track, filled progress and thumb) and
 * ties it to a VideoView supplied by the caller. After setVideoView, setUrl and setmLeft, init
 * plays the URL through the app's HttpProxyCacheServer. A ProgressHandler then polls the player
 * every 500 ms so updateVideoProgress can move the thumb and fill to match. Touch works the other
 * way: dragging or tapping lays out the thumb directly with moveView, which records the filled
 * width in mProgress, and scrollProgress turns that width into a seek. mProgress divided by the
 * fixed 320dp track width is the value both paths share, and isTouchThumb stops the poll from
 * moving the thumb under a dragging finger.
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
import com.vellavex.teachmate.util.DisplayUtil;
import com.vellavex.teachmate.util.TalkLog;

import java.io.File;
import java.lang.ref.WeakReference;

public class CustomSeekBar extends FrameLayout implements CacheListener {
    /**
     * Track width assumed by all progress math, fixed at 320dp rather than measured.
     */
    private int mWidth;
    /**
     * Last fraction read from the player; a repeat of the same nonzero reading is taken as the end
     * of playback.
     */
    private double videoProgress;
    private String url;
    private boolean isPlay = true;
    private int position ;
    private VideoView videoView;
    private Context context;
    private ImageView iv_bg;
    private ImageView iv_progress;
    private ImageView iv_thumb;
    /**
     * Offset subtracted from raw screen X on every touch path to get a left edge inside this view;
     * the caller supplies it through setmLeft.
     */
    private int mLeft;
    /**
     * Filled width in pixels, from the track's left edge to the thumb centre.
     */
    private int mProgress;
    private int downX;
    private long downTime;
    private int screenWidth;
    /**
     * Layout bounds for the thumb: minLeft is its leftmost left edge, maxRight its rightmost right
     * edge.
     */
    private int maxRight;
    private int minLeft;
    private int thumbWidth;
    /**
     * True while the thumb is being dragged; setProgress does nothing while it is set.
     */
    private boolean isTouchThumb;

    public CustomSeekBar(Context context) {
        super(context);

    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View rootView = View.inflate(context, R.layout.seekbar_playaudio, null);
        addView(rootView);
        // initView must come after addView, because its lookups search this view's children.
        initView();
        mWidth = DisplayUtil.dip2px(320);
        thumbWidth = DisplayUtil.dip2px(50);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenWidth = getWidth();
                // The listener fires on every layout pass; minLeft is captured only while still
                // zero, so later thumb moves do not shift the lower bound.
                if (minLeft == 0) {
                    minLeft = iv_thumb.getLeft();
                }
                // Letting the thumb's right edge go half a thumb past the track puts its centre on
                // the track's end; a track ending at 1000 with a 150px thumb gives 1075.
                maxRight = iv_bg.getRight() + thumbWidth / 2;
            }
        });
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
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
                        // Keeps parent views such as a scroller or pager from taking over the
                        // gesture.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        downX = (int) event.getX();
                        downTime = System.currentTimeMillis();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        isTouchThumb = true;
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        int moveX = Math.abs((int) (event.getX() - downX));
                        long moveTime = System.currentTimeMillis() - downTime;
                        // Movement under 5dp in the first 500 ms is ignored so a tap is not read
                        // as a drag; isTouchThumb is already set, so polling stops moving the
                        // thumb anyway.
                        if (moveX < DisplayUtil.dip2px(5) && moveTime < 500) {
                            return true;
                        }
                        // Raw screen X becomes a layout left inside this view by subtracting mLeft,
                        // the offset given through setmLeft, as on the tap path in onTouchEvent.
                        moveView(iv_thumb, (int) event.getRawX() - mLeft);

                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        moveX = Math.abs((int) (event.getX() - downX));
                        moveTime = System.currentTimeMillis() - downTime;
                        // 短按切换播放/暂停，否则拖动定位
                        if (moveX < DisplayUtil.dip2px(5) && moveTime < 1000) {
                            if (isPlay) {
                                pausePlayer();
                            } else {
                                startPlayer();
                            }
                        } else {
                            moveView(iv_thumb, (int) event.getRawX() - mLeft);
                            // isTouchThumb is still true here, so the setProgress at the end of
                            // scrollProgress returns early and the thumb stays where the finger
                            // left it.
                            scrollProgress();
                        }
                        isTouchThumb = false;

                        break;
                }
                return true;
            }
        });
    }

    /**
     * rawX is the wanted left edge in this view's coordinates. Right is clamped first and left
     * second, so minLeft wins if both bounds are crossed. Positions set with layout() hold only
     * until the parent lays these views out again.
     */
    private void moveView(View v, int rawX) {
        int right = rawX+v.getWidth();
        int bottom = 0 + v.getHeight();
        int left = rawX;
        int top = 0;
        if (right > maxRight) { // 右
            right = maxRight;
            left = maxRight - v.getWidth();
        }
        if (left < minLeft) {
            left = minLeft;
            right = minLeft + v.getWidth();
        }
        v.layout(left, top, right, bottom);
        // Example: track left 100, thumbWidth 150, rawX 400 and a 150px thumb give right 550 and
        // mProgress 550 - 100 - 75 = 375, the thumb centre measured from the track's start.
        mProgress = right - iv_bg.getLeft() - thumbWidth / 2;
        int progressLeft = iv_bg.getLeft();
        int progressTop = iv_progress.getTop();
        int progressRight = iv_bg.getLeft() + mProgress;
        int progressBottom = iv_progress.getBottom();
        iv_progress.layout(progressLeft, progressTop, progressRight, progressBottom);
    }

    private void scrollProgress() {
        if (videoView == null) {
            return;
        }
        // Example: a 60000 ms clip at progress 0.5 seeks to 30000.
        position = (int) (videoView.getDuration() * getProgress());
        videoView.seekTo(position);
        double temp = videoProgress;
        videoProgress = videoView.getCurrentPosition() / (videoView.getDuration() * 1.0);
        // A position read back equal to the previous nonzero reading is treated as the end of
        // playback, and the fraction becomes 1.0.
        if (videoProgress == temp && temp != 0) {
            videoProgress = 1.0;
        }
        setProgress(videoProgress);
    }


    private void setProgress(double progress) {
        if (isTouchThumb) {
            return;
        }
        // 左 = 背景左边 - 滑块宽度/2 + 进度 * 背景宽度
        int thumbLeft = (int) (iv_bg.getLeft() - thumbWidth / 2 + mWidth * progress);

        // Example: track left 100, thumbWidth 150, mWidth 960 and progress 0.25 give thumbLeft 100
        // - 75 + 240 = 265 and a fill ending at 340.
        int thumbRight = thumbLeft + iv_thumb.getWidth();
        int thumbBottom = 0 + iv_thumb.getHeight();
        int thumbTop = 0;
        if (thumbRight > maxRight) { // 右
            thumbRight = maxRight;
            thumbLeft = maxRight - iv_thumb.getWidth();
        }
        if (thumbLeft < minLeft) {
            thumbLeft = minLeft;
            thumbRight = minLeft + iv_thumb.getWidth();
        }
        iv_thumb.layout(thumbLeft, thumbTop, thumbRight, thumbBottom);
        int progressRight = (int) (iv_bg.getLeft() + mWidth * progress );
        // mProgress is rebuilt from the fraction, so a later getProgress returns about the same
        // value.
        mProgress = (int) (mWidth * progress);
        int progressLeft = iv_bg.getLeft();
        int progressTop = iv_progress.getTop();
        int progressBottom = iv_progress.getBottom();
        iv_progress.layout(progressLeft, progressTop, progressRight, progressBottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downTime = System.currentTimeMillis();
                // Presses left of minLeft or right of maxRight get the default handling; presses
                // inside are consumed so this view also receives the lift.
                if (downX > maxRight || downX < minLeft) {
                    return super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                int moveX = Math.abs((int) (event.getX() - downX));
                TalkLog.e("moveX::" + moveX);
                long moveTime = System.currentTimeMillis() - downTime;
                if (downX > maxRight || downX < minLeft) {
                    return super.onTouchEvent(event);
                }
                // A lift within 5dp of the press is a tap on the track: the thumb is centred under
                // the finger and the player seeks there. With raw X 500, mLeft 20 and a 150px
                // thumb, the left edge is 405.
                if (moveX < DisplayUtil.dip2px(5)) {
                    moveView(iv_thumb, (int) event.getRawX() - iv_thumb.getWidth() / 2 - mLeft);
                    scrollProgress();
                }

                break;

        }
        return true;
    }

    /**
     * 获取当前进度
     */
    public double getProgress() {
        double progress = mProgress;
        double bgWidth = DisplayUtil.dip2px(320);
        double temp = progress / (bgWidth * 1.0);
        // Snaps both ends: with 320dp as 960px, mProgress 3 gives 0.003 and becomes 0.0, and 955
        // gives about 0.995 and becomes 1.0.
        temp = temp < 0.005 ? 0.0 : temp > 0.99 ? 1.0 : temp;
        return temp;
    }

    private void updateVideoProgress() {
        if (videoView == null) {
            return;
        }
        double temp = videoProgress;
        videoProgress = videoView.getCurrentPosition() / (videoView.getDuration() * 1.0);
        if (videoProgress == temp && temp != 0) {
            videoProgress = 1.0;
        }
        setProgress(videoProgress);
        position = (int) (videoView.getDuration() * getProgress());
        // A finished clip pauses instead of rescheduling. Otherwise pending ticks are cleared
        // before the next is posted, so the chain settles to one pending tick even after repeated
        // starts.
        if (videoProgress == 1.0) {
            pausePlayer();
        }else {
            updater.removeCallbacksAndMessages(null);
            updater.sendEmptyMessageDelayed(0, 500);
        }

    }

    /**
     * Holds the view weakly so queued ticks do not keep a detached bar alive; every message,
     * whatever its what, runs one updateVideoProgress.
     */
    private static class ProgressHandler extends Handler {
        private final WeakReference<CustomSeekBar> mView;

        public ProgressHandler(CustomSeekBar view) {
            mView = new WeakReference<>(view);
        }

        public void start() {
            sendEmptyMessage(0);
        }

        public void stop() {
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomSeekBar view = mView.get();
            if (view != null) {
                view.updateVideoProgress();
            }
        }
    }

    /**
     * Created during construction, so its messages run on the looper of the thread that built the
     * view.
     */
    private final ProgressHandler updater = new ProgressHandler(this);

    /**
     * Requires setVideoView and setUrl first; without a video view it does nothing.
     */
    public void init() {
        if (videoView == null) {
            return;
        }
        // Returning true marks the error as handled, so the player does not go on to call its
        // completion listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.stopPlayback();
                Toast.makeText(context, "播放异常", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // Playback goes through the proxy's local URL so the stream is cached; this bar stays
        // registered for that URL until stopPlayer unregisters it.
        HttpProxyCacheServer proxy = AppApplication.getProxy(context);
        proxy.registerCacheListener(this, url);
        videoView.setVideoPath(proxy.getProxyUrl(url));
        videoView.seekTo(0);
        startPlayer();
    }

    public void startPlayer() {
        // A fill of exactly mWidth means the end was reached; starting is refused until the thumb
        // moves back.
        if (videoView == null || mProgress == mWidth) {
            return;
        }
        videoView.start();
        isPlay = true;
        // Sends an immediate tick, which starts the 500 ms poll chain.
        updater.start();

    }

    public void pausePlayer() {
        if (videoView == null) {
            return;
        }

        isPlay = false;
        videoView.pause();
        updater.removeCallbacksAndMessages(null);

    }

    public void switchPlay() {
        if (videoView == null) {
            return;
        }
        if (isPlay) {
            pausePlayer();
        } else {
            startPlayer();
        }
    }

    public void stopPlayer() {
        if (videoView == null) {
            return;
        }
        isPlay = false;
        videoView.stopPlayback();
        HttpProxyCacheServer proxy = AppApplication.getProxy(context);
        proxy.unregisterCacheListener(this);
        updater.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the progress and polling state when the bar leaves the window; the VideoView
        // itself is not paused or stopped here.
        mProgress = 0;
        setProgress(0);
        iv_progress.setImageResource(R.drawable.icon_progress);
        isPlay = false;
        if (updater != null) {
            updater.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public VideoView getVideoView() {
        return this.videoView;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setmLeft(int left) {
        this.mLeft = left;
    }


}

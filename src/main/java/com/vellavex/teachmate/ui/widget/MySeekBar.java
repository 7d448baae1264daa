/*
 * Seek bar that plays a VideoView and shows its progress as a percentage. After setVideoView and
 * setUrl, init streams the url through the application's HttpProxyCacheServer, registers for cache
 * updates shown as secondary progress, seeks to the saved position and starts playing.
 * ProgressHandler polls the video every 500 ms from startPlayer until pausePlayer or stopPlayer.
 * With setOnclick(true) the thumb switches between play and pause images, small drags snap back
 * and a short touch toggles playback.
 */
package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.vellavex.teachmate.R;
import com.vellavex.teachmate.app.AppApplication;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 *      类    描    述：自定义进度条
 */

public class MySeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener, CacheListener {
    /**
     * Set when progress reaches 100 in click mode; startPlayer clears it, and a large drag
     * restarts playback while it is set.
     */
    public boolean isEnd = false;
    public boolean playerStarted;
    private Context mContext;
    private VideoView videoView;
    private Drawable playDrawable;
    private Drawable pauseDrawable;
    private final ProgressHandler updater = new ProgressHandler(this);
    private int mThumbWidth;
    private int thumb;
    private int position;
    private String url;
    private boolean isOnclick = false;
    private int startProgress;
    /**
     * Last accepted progress, used to snap back small drags.
     */
    private int mProgress;

    public MySeekBar(Context context) {
        super(context);
        mContext = context;

    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Stores a drawable resource id for init; unlike the inherited setThumb(Drawable), it changes
     * nothing on screen.
     */
    public void setThumb(int thumb) {
        this.thumb = thumb;
    }

    public void setmThumbWidth(int width) {
        mThumbWidth = width;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Does nothing without a VideoView; url must be set first, since it is used for the proxy
     * lookup and the cache listener.
     */
    public void init() {
        if (videoView == null) {
            return;
        }
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.stopPlayback();
                Toast.makeText(mContext, "播放异常", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        setOnSeekBarChangeListener(this);

        HttpProxyCacheServer proxy = AppApplication.getProxy(mContext);
        proxy.registerCacheListener(this, url);
        videoView.setVideoPath(proxy.getProxyUrl(url));
        videoView.seekTo(position);
        startPlayer();

        // The scaled custom thumb is made only when both width and resource id were set, and it
        // becomes playDrawable for later starts.
        if (mThumbWidth != 0 && thumb != 0) {
            playDrawable = setDrawableSize(thumb, mThumbWidth);
            setThumb(playDrawable);
        }

    }

    public void startPlayer() {
        if (videoView == null) {
            return;
        }
        isEnd = false;
        videoView.start();

        playerStarted = true;
        // Sends an immediate progress update, which then repeats every 500 ms until stopped.
        updater.start();
        // In click mode, playing shows thumb_pausebtn unless init already scaled a custom thumb.
        if (isOnclick) {
            if (playDrawable == null) {
                playDrawable = getResources().getDrawable(R.drawable.thumb_pausebtn);
            }
            setThumb(playDrawable);
        }
    }

    public void pausePlayer() {
        if (videoView == null) {
            return;
        }
        playerStarted = false;
        videoView.pause();

        updater.stop();
        if (isOnclick) {

            if (pauseDrawable == null) {
                pauseDrawable = getResources().getDrawable(R.drawable.icon_progress);
            }
            setThumb(pauseDrawable);
        }
    }

    /**
     * Scales uniformly by width over bitmap height, so width becomes the new height: a 40×60
     * bitmap with width 30 scales by 0.5 to 20×30.
     */
    private Drawable setDrawableSize(int id, int width) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), id);
        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();

        float scaleHeight = ((float) width) / bmHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleHeight, scaleHeight);

        // 得到新的图片
        Bitmap newBm = Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight,
                matrix, true);
        return new BitmapDrawable(newBm);
    }

    public void switchPlay() {
        if (playerStarted) {
            pausePlayer();
        } else {
            startPlayer();
        }
    }

    public void stopPlayer() {
        if (videoView == null) {
            return;
        }
        videoView.stopPlayback();
        HttpProxyCacheServer proxy = AppApplication.getProxy(mContext);
        proxy.unregisterCacheListener(this);
        updater.stop();

        if (isOnclick) {
            setThumb(getResources().getDrawable(R.drawable.icon_progress));
        }
    }

    private void updateVideoProgress() {
        // E.g. 45000 ms of a 90000 ms video gives 50; position uses the progress from before this
        // update, so it lags one tick.
        int percent = videoView.getCurrentPosition() * 100 / videoView.getDuration();
        position = videoView.getDuration() * getProgress() / 100;
        setProgress(percent);
        // At the end the player counts as stopped, so the next switchPlay starts it again.
        if (percent == 100) {
            playerStarted = false;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // In click mode, playback updates arrive here with fromUser false and set mProgress too,
        // so it follows the video between drags.
        if (isOnclick) {
            if (progress == 100) {
                isEnd = true;
                playerStarted = false;
            }
            // 手指移动滑块的处理
            if (fromUser) {
                // 滑块滑动的位移
                int offset = Math.abs(mProgress - progress);
                // 如果位移较小，则不处理，避免抖动问题
                if (offset < 10 && progress != 0) {
                    // 重置源位置
                    seekBar.setProgress(mProgress);
                    return;
                }
            }
            // 否则直接更新滑块位置
            seekBar.setProgress(progress);
            // Example: with mProgress 40, a drag to 45 snaps back to 40, while a drag to 55 is
            // kept and stored; a drag to 0 is always kept.
            mProgress = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (isOnclick) {
            // 手指开始点击滑块的处理
            // 重置源位置
            seekBar.setProgress(mProgress);
            // This is the start point for deciding at release whether the touch was a drag or a
            // tap.
            startProgress = seekBar.getProgress();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isOnclick) {
            // 手指放开滑块的处理
            int offset = Math.abs(seekBar.getProgress() - startProgress);
            // 如果位移较大,跳转到新位置
            if (offset > 10) {
                // After the end, playback restarts before seeking, e.g. to 60 % of 90000 ms, which
                // is 54000 ms.
                if (isEnd) {
                    startPlayer();
                }
                // 重新设置播放位置
                position = videoView.getDuration() * getProgress() / 100;
                videoView.seekTo(position);
            } else {
                // 位移很小,则重置源位置并进行播放或者暂停
                seekBar.setProgress(startProgress);
                // A release within 10 of the start, e.g. 30 to 35, is a tap that toggles play and
                // pause.
                if (playerStarted) {
                    pausePlayer();
                } else {
                    startPlayer();
                }
            }
        } else {
            // Without click mode, every release seeks, whatever the distance.
            position = videoView.getDuration() * getProgress() / 100;
            videoView.seekTo(position);
        }
    }

    @Override
    public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
        setSecondaryProgress(percentsAvailable);
    }

    /**
     * Holds the bar only weakly, so pending messages don't keep it alive; once it is gone, the
     * loop ends because no new message is sent.
     */
    private static class ProgressHandler extends Handler {

        private final WeakReference<MySeekBar> mView;

        public ProgressHandler(MySeekBar view) {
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
            MySeekBar view = mView.get();
            if (view != null) {
                view.updateVideoProgress();
                sendEmptyMessageDelayed(0, 500);
            }
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping all messages stops polling when the bar leaves the window.
        if (updater != null) {
            updater.removeCallbacksAndMessages(null);
        }
    }

    public void setOnclick(boolean onclick) {
        // Click mode also changes how releases behave, so set it before the user touches the bar.
        isOnclick = onclick;
    }
}

/*
 * A single process-wide player that runs one MediaPlayer over an in-memory play list, and stores
 * the current index in shared preferences under "play_position". An int state moves between idle,
 * preparing, playing and pause. play() resets the player, sets the source and prepares it
 * asynchronously, and the prepared callback starts playback only if the state is still preparing.
 * Starting needs audio focus. While playing, a main-thread runnable sends the position to
 * listeners every 300 ms, and pausing removes that runnable. init must run before any other
 * method, because it creates the list, the player and the handler that the others use.
 */
package com.vellavex.teachmate.playUtil;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.vellavex.teachmate.util.SharePrefrence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayer {
    private Context context;
    /**
     * Delay in milliseconds between position updates posted by mPublishRunnable.
     */
    private static final long TIME_UPDATE = 300L;
    private int state = STATE_IDLE;
    private MediaPlayer mediaPlayer;
    private List<Music> musicList;
    private AudioFocusManager audioFocusManager;
    private final List<OnPlayerEventListener> listeners = new ArrayList<>();
    private Handler handler;
    private IntentFilter noisyFilter;

    private AudioPlayer() {

    }

    /**
     * The instance is created once, when get() first loads this holder class.
     */
    private static class SingletonHolder {
        private static AudioPlayer instance = new AudioPlayer();
    }

    public static AudioPlayer get() {
        return SingletonHolder.instance;
    }

    /**
     * Keeps the application context. Calling init again replaces the list and the player, so the
     * stored position may then point past the new list until getPlayPosition resets it.
     */
    public void init(final Context context) {
        musicList = new ArrayList<>();
        this.context = context.getApplicationContext();
        audioFocusManager = new AudioFocusManager(context);
        mediaPlayer = new MediaPlayer();
        handler = new Handler(Looper.getMainLooper());
        // 音频输出即将变为外放（如耳机拔出）的广播
        noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // If playback was stopped while preparing, the state is already idle here, so the
                // prepared track stays silent.
                if (isPreparing()) {
                    startPlayer();
                }
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                for (OnPlayerEventListener listener : listeners) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });


    }

    //设置监听
    public void addOnPlayEventListener(OnPlayerEventListener listener) {
        // contains() uses equals, so adding the same listener twice leaves one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    //删除监听
    public void removeOnPlayEventListener(OnPlayerEventListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(listener);
    }

    /**
     * indexOf uses Music.equals. A track already in the list plays at its existing index. A new
     * one is appended, so with three tracks it plays at index 3.
     */
    public void addAndPlay(Music music) {
        int position = musicList.indexOf(music);
        if (position < 0) {//添加到列表中
            musicList.add(music);
            position = musicList.size() - 1;
        }
        //定位到对应位置进行播放
        play(position);
    }

    //播放position位置文件
    public void play(int position) {

        // An empty list makes play a no-op, and nothing is stored or reset.
        if (musicList.isEmpty()) {
            return;
        }
        //处理边界条件
        if (position < 0) {
            // Out-of-range positions wrap around. With five tracks, -1 becomes 4 and 5 becomes 0,
            // so callers can step past either end.
            position = musicList.size() - 1;
        } else if (position >= musicList.size()) {
            position = 0;
        }
        //记录最后一次播放位置
        setPlayPosition(position);
        //获取对应位置的音频实体
        Music music = getPlayMusic();
        // The track being played is stopped first: its ticks end, listeners hear of the pause, and
        // the state stays idle if the new source cannot be set.
        stopPlayer();

        try {
            //tips:重置多媒体播放器后，如果要回播，需要重新设置数据源
            mediaPlayer.reset();
            mediaPlayer.setDataSource(music.getPath());
            //准备
            mediaPlayer.prepareAsync();
            // The state is set after prepareAsync so that the prepared callback sees preparing and
            // calls startPlayer.
            state = STATE_PREPARING;
            for (OnPlayerEventListener listener : listeners) {
                listener.onChange(music);
            }

            // The media session gets the new metadata and state only after listeners have been
            // told of the change.
            MediaSessionManager.get().updateMetaData(music);
            MediaSessionManager.get().updatePlaybackState();

        } catch (IOException e) {
            // On an IOException the state is left idle by the earlier stopPlayer, and neither
            // listeners nor the media session hear of the new track.
            e.printStackTrace();
        }

    }

    //从列表中删除position位置文件
    public void delete(int position) {
        // The index is read before removal, because getPlayPosition clamps against the list size
        // and would give a different value afterwards. Removing a later index leaves the stored
        // index alone. An out-of-range position makes List.remove throw.
        int playPosition = getPlayPosition();
        musicList.remove(position);
        // Removing an earlier track shifts the current one down. For example, playing index 4 and
        // deleting 1 stores 3, so the same track stays current.
        if (playPosition > position) {
            playPosition--;
            setPlayPosition(playPosition);
        } else if (playPosition == position) {
            // When the removed track was idle or paused, playback is stopped and listeners get
            // whatever track now sits at the clamped index, or null if the list is empty.
            if (!isPlaying() && !isPreparing()) {
                stopPlayer();
                for (OnPlayerEventListener listener : listeners) {
                    listener.onChange(getPlayMusic());
                }
            } else {
                // A stored -1, from deleting index 0, is read back as 0 by getPlayPosition.
                playPosition--;
                setPlayPosition(playPosition);
                next();
            }
        }
    }

    /**
     * One toggle chosen by state. Preparing cancels, playing pauses, paused resumes, and idle
     * replays the stored position.
     */
    public void playPause() {
        if (isPreparing()) {
            stopPlayer();
        } else if (isPlaying()) {
            pausePlayer();
        } else if (isPausing()) {
            startPlayer();
        } else {
            play(getPlayPosition());
        }
    }

    //开始播放
    public void startPlayer() {
        // Only a preparing or paused player can start. If focus is refused, the state stays as it
        // was and listeners hear nothing.
        if (isPreparing() || isPausing()) {
            if (audioFocusManager.requestAudioFocus()) {
                mediaPlayer.start();
                state = STATE_PLAYING;
                // Starts the position ticker, which pausePlayer removes again.
                handler.post(mPublishRunnable);

                MediaSessionManager.get().updatePlaybackState();
                for (OnPlayerEventListener listener : listeners) {
                    listener.onPlayerStart();
                }
            }
        }
    }

    //停止播放
    public void stopPlayer() {
        // From preparing or pause, pausePlayer does nothing, so only the reset and the state
        // change apply, and listeners get no onPlayerPause.
        if (isIdle()) {
            return;
        }
        pausePlayer();
        mediaPlayer.reset();
        state = STATE_IDLE;
    }

    //暂停播放
    public void pausePlayer() {
        pausePlayer(true);
    }

    /**
     * Acts only while playing. Passing false pauses but keeps audio focus held.
     */
    public void pausePlayer(boolean abandonFocus) {
        if (!isPlaying()) return;
        mediaPlayer.pause();
        state = STATE_PAUSE;
        handler.removeCallbacks(mPublishRunnable);
        MediaSessionManager.get().updatePlaybackState();
        // 暂停后是否放弃焦点
        if (abandonFocus) {
            audioFocusManager.abandonAudioFocus();
        }
        for (OnPlayerEventListener listener : listeners) {
            listener.onPlayerPause();
        }
    }

    /**
     * Progress is in milliseconds, as for MediaPlayer.seekTo. Listeners get the requested value at
     * once rather than the position the player reaches.
     */
    public void seekTo(int progress) {
        if (isPlaying() || isPausing()) {
            mediaPlayer.seekTo(progress);
            MediaSessionManager.get().updatePlaybackState();
            for (OnPlayerEventListener listener : listeners) {
                listener.onPublish(progress);
            }
        }
    }

    public void next() {

    }

    public void prev() {

    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * Milliseconds into the track, or 0 when idle or preparing.
     */
    public long getAudioPosition() {
        if (isPlaying() || isPausing()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }


    /**
     * Returns null on an empty list; otherwise uses the clamped index, so it never reads out of
     * range.
     */
    public Music getPlayMusic() {
        if (musicList.isEmpty()) {
            return null;
        }
        return musicList.get(getPlayPosition());
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Returns the live list itself, so callers that change it shift the indices the player relies
     * on.
     */
    public List<Music> getMusicList() {
        return musicList;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPausing() {
        return state == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return state == STATE_PREPARING;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;

    //获取当前 播放position
    public int getPlayPosition() {
        // A stored value outside the list, such as 7 with three tracks, is reset to 0 and written
        // back. With an empty list any value becomes 0.
        int playPosition = SharePrefrence.getInt("play_position", 0);
        if (playPosition < 0 || playPosition >= musicList.size()) {
            playPosition = 0;
            SharePrefrence.putInt("play_position", playPosition);
        }
        return playPosition;
    }

    private void setPlayPosition(int position) {
        SharePrefrence.putInt("play_position", position);
    }

    /**
     * Reschedules itself every 300 ms until removed, but sends positions only while the state is
     * playing.
     */
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                for (OnPlayerEventListener listener : listeners) {
                    listener.onPublish(mediaPlayer.getCurrentPosition());
                }
            }
            handler.postDelayed(this, TIME_UPDATE);
        }
    };
}

/*
 * Keeps one active MediaSession for AudioPlayer, created lazily through get(), and pushes the
 * player's state and current track to it. updatePlaybackState maps the player's flags to a session
 * state with its position, and updateMetaData publishes the track's path or clears it.
 */
package com.vellavex.teachmate.playUtil;

import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;

import com.vellavex.teachmate.app.AppApplication;

/**
 * The media session of AudioPlayer: publishes the current track and the playback state.
 */
public class MediaSessionManager {
    private static final String TAG = "MediaSessionManager";
    /**
     * The transport actions the session advertises with every state update: play, pause, toggle,
     * stop and seek.
     */
    private static final long MEDIA_SESSION_ACTIONS = PlaybackState.ACTION_PLAY
            | PlaybackState.ACTION_PAUSE
            | PlaybackState.ACTION_PLAY_PAUSE
            | PlaybackState.ACTION_STOP
            | PlaybackState.ACTION_SEEK_TO;

    private static MediaSessionManager instance;
    private MediaSession mediaSession;

    private MediaSessionManager() {
        // Uses the application context, so get() does not need a Context from its caller.
        mediaSession = new MediaSession(AppApplication.getAppContext(), TAG);
        mediaSession.setActive(true);
    }

    public static synchronized MediaSessionManager get() {
        if (instance == null) {
            instance = new MediaSessionManager();
        }
        return instance;
    }

    public void updatePlaybackState() {
        AudioPlayer player = AudioPlayer.get();
        // The first true flag wins in the order playing, pausing, preparing; with none set the
        // session shows STOPPED.
        int state;
        if (player.isPlaying()) {
            state = PlaybackState.STATE_PLAYING;
        } else if (player.isPausing()) {
            state = PlaybackState.STATE_PAUSED;
        } else if (player.isPreparing()) {
            state = PlaybackState.STATE_BUFFERING;
        } else {
            state = PlaybackState.STATE_STOPPED;
        }
        mediaSession.setPlaybackState(new PlaybackState.Builder()
                .setActions(MEDIA_SESSION_ACTIONS)
                .setState(state, player.getAudioPosition(), 1)
                .build());
    }

    public void updateMetaData(Music music) {
        if (music == null) {
            mediaSession.setMetadata(null);
            return;
        }
        mediaSession.setMetadata(new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_MEDIA_URI, music.getPath())
                .build());
    }
}

package com.vellavex.teachmate.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one short remote sound at a time (card audio); a new URL replaces the one playing.
 */
public class SoundUtil {

    /**
     * One player is shared by every caller. It is null before the first play and again after
     * release().
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Streams the URL: the previous sound is stopped, the new one starts once prepared.
     */
    public static void playUrlMediaPlayer(String url) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The listeners are attached only when the player is made, and later plays reuse this
            // player.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so no completion callback
                    // follows. The reset leaves the player ready for the next URL.
                    mp.reset();
                    return true;
                }
            });
        }
        try {
            // reset() stops any sound still playing. It also allows setDataSource on a player that
            // was used before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // When the URL is rejected, the player is left reset so the next call can start over.
            mediaPlayer.reset();
        }
    }

    /**
     * Stops the sound and frees the player; the next play makes a new one.
     */
    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

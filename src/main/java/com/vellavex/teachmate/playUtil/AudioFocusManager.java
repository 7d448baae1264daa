package com.vellavex.teachmate.playUtil;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus for AudioPlayer: a lasting loss pauses and gives up focus, a short loss pauses and
 * playback resumes when focus comes back.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;
    /**
     * Set only when a transient loss paused running playback. AUDIOFOCUS_GAIN resumes only in that
     * case, so a GAIN never restarts playback the user paused.
     */
    private boolean isPausedByFocusLossTransient;

    public AudioFocusManager(Context context) {
        // Taken from the application context, so the manager does not keep an activity alive.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestAudioFocus() {
        // True only when focus is granted right away.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (isPausedByFocusLossTransient) {
                    isPausedByFocusLossTransient = false;
                    AudioPlayer.get().startPlayer();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                AudioPlayer.get().pausePlayer();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            // No ducking: a loss that would allow lowering the volume pauses like any transient
            // loss.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Focus is kept so that the player can resume on AUDIOFOCUS_GAIN.
                if (AudioPlayer.get().isPlaying()) {
                    isPausedByFocusLossTransient = true;
                    AudioPlayer.get().pausePlayer(false);
                }
                break;
        }
    }
}

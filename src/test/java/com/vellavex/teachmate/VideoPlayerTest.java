/*
 * Robolectric test of the lesson menu's demo video, opened by a member from the tip player. On the
 * first visit the video streams from the server's URL while the cache fills. The test then checks
 * that the play button pauses the video and that idle controls hide. On a second visit the player
 * must get the cached file. The shadow below keeps getDuration at -1 throughout. SongPlayerTest's
 * helpers open the player and its menu, reach the VideoView shadow and wait on conditions.
 */
package com.vellavex.teachmate;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.vellavex.teachmate.ui.activity.PlayVideoActivity;
import com.vellavex.teachmate.util.CacheDirectoryUtil;
import com.wnafee.vector.MorphButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * V3: the lesson menu's demo video plays through the video cache; the second visit plays the
 * cached file. The host decodes nothing, so the VideoView never gets prepared: it answers
 * getDuration() with -1 as the framework's VideoView does until then (Robolectric's shadow says 0).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPlayerTest.UnpreparedVideoView.class)
public class VideoPlayerTest {

    @Implements(VideoView.class)
    public static class UnpreparedVideoView extends ShadowVideoView {
        @Implementation
        @Override
        protected int getDuration() {
            return -1;
        }
    }

    @After
    public void end() {
        AppRun.end();
    }

    @Test
    public void demoVideoPlaysWhileCachingWithItsControlsThenFromTheCache() {
        // Makes this phone a member on the server before the player opens, passing 365 as the
        // membership length.
        AppRun.server().makeMember("13900139000", 365);
        Activity player = SongPlayerTest.tipPlayer();
        SongPlayerTest.menu(player).findViewById(R.id.ll_model_lesson).performClick();
        PlayVideoActivity video = AppRun.follow();
        ShadowVideoView view = SongPlayerTest.video(video);
        // Nothing is cached yet, so the path is the server URL itself rather than a file.
        assertEquals(AppRun.server().baseUrl() + "media/video.mp4", view.getVideoPath());
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
        SeekBar bar = video.findViewById(R.id.sb_video);
        // Secondary progress reaching 100 marks a finished cache download, which the second visit
        // relies on to get the cached file.
        SongPlayerTest.until(() -> bar.getSecondaryProgress() == 100);

        MorphButton play = video.findViewById(R.id.iv_play);
        // 600 ms lets the button's morph settle. END is the playing state; after the click pauses
        // the video, it is back at START.
        AppRun.pass(600);
        assertEquals(MorphButton.MorphState.END, play.getState());
        play.performClick();
        assertEquals(ShadowVideoView.PAUSE, view.getCurrentVideoState());
        AppRun.pass(600);
        assertEquals(MorphButton.MorphState.START, play.getState());
        View controls = video.findViewById(R.id.ll_bottom);
        // The bottom controls are expected to hide after a few idle seconds; until keeps polling
        // if 3000 ms are not yet enough.
        AppRun.pass(3000);
        SongPlayerTest.until(() -> controls.getVisibility() == View.GONE);
        video.findViewById(R.id.iv_back).performClick();
        assertTrue(video.isFinishing());

        SongPlayerTest.menu(player).findViewById(R.id.ll_model_lesson).performClick();
        PlayVideoActivity again = AppRun.follow();
        // The expected cache name adds .mp4 to the URL's file name: video.mp4 becomes
        // video.mp4.mp4 inside the video_cache directory.
        File cached = new File(CacheDirectoryUtil.getCacheDirectory(again, "video_cache"), "video.mp4.mp4");
        assertEquals("file://" + cached.getPath(), SongPlayerTest.video(again).getVideoPath());
        assertEquals(ShadowVideoView.START, SongPlayerTest.video(again).getCurrentVideoState());
    }
}

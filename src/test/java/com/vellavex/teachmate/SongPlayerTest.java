/*
 * Plays class-hour warm-up songs and the hall tip's song through the real screens. Choreographer
 * is paused, so frames run only as the clock is passed. classHour() logs in and opens the card of
 * lesson B02, tipPlayer() goes on from there to the tip's player, and menu() opens a player's
 * lesson menu. until() is the polling wait used throughout. VideoView shadows fix the duration
 * (TwoMinuteSong) or move the position with the clock and land seeks late (MovingSong, ShortSong),
 * so seeking and end-of-song handling can be checked.
 */
package com.vellavex.teachmate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.vellavex.teachmate.app.AppManager;
import com.vellavex.teachmate.bean.LessonBean;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.ui.activity.PlaySongActivity;
import com.vellavex.teachmate.ui.activity.PlaySongActivity2;
import com.vellavex.teachmate.ui.dialog.CoreLessonDialog;
import com.vellavex.teachmate.ui.dialog.LessonMenuDialog;
import com.vellavex.teachmate.ui.dialog.SongListDialog;
import com.vellavex.teachmate.util.CacheDirectoryUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * V1: a class hour's warm-up songs (PlaySongActivity2); V2: the hall tip's single-song player.
 * The helpers also take the video and PDF tests to the lesson menu. Frames are paused (they run
 * as the clock passes): the song covers turn on every frame, so with frames run at once the looper
 * would never be idle.
 */
@RunWith(RobolectricTestRunner.class)
public class SongPlayerTest {

    @After
    public void end() {
        AppRun.end();
    }

    /** Like AppRun.waitFor, but lets frames pass (a pending layout holds back other messages). */
    static void until(BooleanSupplier condition) {
        // Ten seconds of wall time at most; each round passes 20 ms of app time, then sleeps 20 ms
        // of real time so background work can go on.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            AppRun.pass(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * True only when the latest dialog is of that type and still showing; an older or hidden one
     * doesn't count.
     */
    static boolean showing(Class<? extends Dialog> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        return type.isInstance(d) && d.isShowing();
    }

    /**
     * Set by classHour() and read by tipPlayer(); it is static and keeps the last test's hall
     * until classHour() runs again.
     */
    private static Activity hall;

    /** The member's hall, then the card of the current lesson and its class hour 2. */
    static CoreLessonDialog classHour() {
        // Set before anything launches, so every frame from then on waits for the clock to pass.
        ShadowChoreographer.setPaused(true);
        AppRun.server();
        AppRun.loginAs("13900139000", "member5678");
        AppRun.launch();
        AppRun.pass(1000);
        hall = AppRun.follow();
        until(() -> UserInfo.getInstance().getCoreLessonBean() != null);
        // Opens the lesson-progress row; the next screen's class pager holds a page per lesson.
        hall.getWindow().getDecorView().findViewById(R.id.rl_lessonpro).performClick();
        ViewGroup pager = AppRun.follow().findViewById(R.id.vp_class);
        until(() -> pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View point = pager.getChildAt(i).findViewById(R.id.tv_point2);
            // Each page's tv_point2 carries its LessonBean as tag, and only B02's is clicked; if
            // no created page holds B02, no card shows and the wait times out.
            if (((LessonBean) point.getTag()).curriculumId.equals("B02")) point.performClick();
        }
        until(() -> showing(CoreLessonDialog.class));
        return (CoreLessonDialog) ShadowDialog.getLatestDialog();
    }

    /** After choosing the class hour: back to the hall, its language picker, the tip. */
    static Activity tipPlayer() {
        // Cancels the card and backs out of the screen on top, returning to the hall.
        classHour().cancel();
        AppManager.getAppManager().currentActivity().onBackPressed();
        View header = hall.getWindow().getDecorView();
        // The exchange icon is clicked before the tip, and the player is whatever activity the tip
        // starts.
        header.findViewById(R.id.iv_exchange).performClick();
        header.findViewById(R.id.tv_big_tip).performClick();
        Activity player = AppRun.follow();
        AppRun.pass(100);
        return player;
    }

    static LessonMenuDialog menu(Activity player) {
        ViewGroup icons = player.findViewById(R.id.ll_rb_menu);
        // The menu button of the first child of ll_rb_menu opens the lesson menu.
        icons.getChildAt(0).findViewById(R.id.btn_menu).performClick();
        until(() -> showing(LessonMenuDialog.class));
        return (LessonMenuDialog) ShadowDialog.getLatestDialog();
    }

    static ShadowVideoView video(Activity a) {
        return shadowOf((VideoView) a.findViewById(R.id.videoView));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        // The drawable resource the image was created from, compared with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    @Config(shadows = TwoMinuteSong.class)
    public void warmUpSongsPlayThroughTheCacheWithCoversLyricsButtonsAndPlaylist() {
        AppRun.server().makeMember("13900139000", 365);
        classHour().findViewById(R.id.ll_warm_up).performClick();
        PlaySongActivity2 song = AppRun.follow();
        until(() -> text(song, R.id.tv_title).length() > 0);
        ViewPager covers = song.findViewById(R.id.vp_cover);
        // Two songs give two covers; the first plays from the server's media/audio.mp3 and starts
        // at once.
        assertEquals(2, covers.getAdapter().getCount());
        assertEquals("Hello Song", text(song, R.id.tv_name));
        assertTrue(text(song, R.id.tv_lyric).startsWith("Hello, hello, how are you?"));
        String url = AppRun.server().baseUrl() + "media/audio.mp3";
        assertEquals(url, video(song).getVideoPath());
        assertEquals(ShadowVideoView.START, video(song).getCurrentVideoState());
        assertEquals(R.drawable.song_pausebtn, icon(song, R.id.iv_pause));

        // Tapping the cover shows the lyrics, and tapping the lyrics brings the covers back.
        covers.getChildAt(covers.getCurrentItem()).performClick();
        assertEquals(View.VISIBLE, song.findViewById(R.id.sv_lyric).getVisibility());
        song.findViewById(R.id.tv_lyric).performClick();
        assertEquals(View.VISIBLE, covers.getVisibility());

        File cached = new File(CacheDirectoryUtil.getCacheDirectory(song, "video_cache"), "audio.mp3.mp4");
        until(cached::exists);
        song.findViewById(R.id.iv_next).performClick();
        assertEquals("ABC Song", text(song, R.id.tv_title));
        assertTrue(text(song, R.id.tv_lyric).startsWith("A B C D"));
        assertEquals("file://" + cached.getPath(), video(song).getVideoPath());
        assertEquals(R.drawable.song_prebtn, icon(song, R.id.iv_pre));
        // At the last song, next shows its unable icon; back at the first, previous does.
        assertEquals(R.drawable.song_nextbtn_unable, icon(song, R.id.iv_next));
        song.findViewById(R.id.iv_pre).performClick();
        assertEquals("Hello Song", text(song, R.id.tv_title));
        assertEquals(R.drawable.song_prebtn_unable, icon(song, R.id.iv_pre));
        assertEquals(R.drawable.song_nextbtn, icon(song, R.id.iv_next));

        song.findViewById(R.id.iv_menu).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof SongListDialog);
        AppRun.pass(100);
        ViewGroup rows = list.findViewById(R.id.rv_songlist);
        // Row 1 is ABC Song; picking it also moves the cover pager to item 1.
        assertEquals("ABC Song", text(rows.getChildAt(1)));
        rows.getChildAt(1).findViewById(R.id.tv_name).performClick();
        assertEquals("ABC Song", text(song, R.id.tv_title));
        assertEquals(1, covers.getCurrentItem());

        song.findViewById(R.id.iv_pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, video(song).getCurrentVideoState());
        assertEquals(R.drawable.song_pausebtn2, icon(song, R.id.iv_pause));

        // a tap in the middle of the bar seeks to the middle of the two-minute song
        View bar = song.findViewById(R.id.sb_song);
        // A tap at the bar's horizontal middle: 0.5 × 120000 ms from TwoMinuteSong is 60000 ms,
        // read back as 60 seconds.
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            AppRun.touch(song.getWindow().getDecorView(), action, at[0] + bar.getWidth() / 2f, at[1] + bar.getHeight() / 2f);
        }
        assertEquals(60, ((VideoView) song.findViewById(R.id.videoView)).getCurrentPosition() / 1000);

        song.onBackPressed();
        assertTrue(song.isFinishing());
    }

    @Test
    public void songTimesIgnoreTheZoneAndLeavingEarlyGivesTheMusicItsVolumeBack() {
        AppRun.server().makeMember("13900139000", 365);
        AudioManager audio = (AudioManager) AppRun.app().getSystemService(Context.AUDIO_SERVICE);
        // Music volume starts at 5, so both the drop while the song plays and its return after
        // leaving show.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        TimeZone zone = TimeZone.getDefault();
        // Kolkata is UTC+05:30, so zero milliseconds formatted as a local time would read 05:30
        // rather than the expected 00:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            classHour().findViewById(R.id.ll_warm_up).performClick();
            PlaySongActivity2 song = AppRun.follow();
            until(() -> text(song, R.id.tv_title).length() > 0);
            assertEquals("00:00", text(song, R.id.tv_playedtime));
            assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < 5);
            song.onBackPressed();
            // The app is ended before the volume is read, so the volume must be back to 5 once the
            // song screen has gone.
            AppRun.end();
            assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        } finally {
            // Restores the JVM-wide default zone even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    /** A song the VideoView reports as two minutes long (Robolectric's decodes nothing). */
    @Implements(VideoView.class)
    public static class TwoMinuteSong extends ShadowVideoView {
        @Implementation
        @Override
        protected int getDuration() {
            // Two minutes; the 60-second check in the first test rests on this.
            return 120000;
        }
    }

    @Test
    @Config(shadows = ShortSong.class)
    public void aSongStoppingJustShortOfItsLengthEndsAndATapWhilePausedSeeksThere() {
        AppRun.server().makeMember("13900139000", 365);
        classHour().findViewById(R.id.ll_warm_up).performClick();
        PlaySongActivity2 song = AppRun.follow();
        until(() -> text(song, R.id.tv_title).length() > 0);
        assertEquals(ShadowVideoView.START, video(song).getCurrentVideoState());
        // Ten 500 ms passes make 5 s, past the 3 s song; ShortSong stops at 2950 ms and reports
        // not playing, and the player must treat that as the end and show the paused state.
        for (int i = 0; i < 10; i++) AppRun.pass(500);
        assertEquals(ShadowVideoView.PAUSE, video(song).getCurrentVideoState());
        assertEquals(R.drawable.song_pausebtn2, icon(song, R.id.iv_pause));

        // played again from the middle, paused after half a second, then a tap further on
        VideoView player = song.findViewById(R.id.videoView);
        // A tap at half the bar seeks to 0.5 × 3000 = 1500 ms.
        tapBar(song, 0.5f);
        AppRun.pass(100);
        song.findViewById(R.id.iv_pause).performClick();
        AppRun.pass(500);
        song.findViewById(R.id.iv_pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, video(song).getCurrentVideoState());
        // The position held after the second pause; a tap at 0.85 (about 2550 ms) must move it
        // forward but keep it under 2900.
        int paused = player.getCurrentPosition();
        tapBar(song, 0.85f);
        AppRun.pass(100);
        assertTrue(player.getCurrentPosition() > paused && player.getCurrentPosition() < 2900);
        // Pressing pause while paused starts play again.
        song.findViewById(R.id.iv_pause).performClick();
        assertEquals(ShadowVideoView.START, video(song).getCurrentVideoState());
    }

    private static void tapBar(Activity song, float fraction) {
        View bar = song.findViewById(R.id.sb_song);
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            AppRun.touch(song.getWindow().getDecorView(), action, at[0] + bar.getWidth() * fraction, at[1] + bar.getHeight() / 2f);
        }
    }

    /**
     * A two-minute song whose position moves on the clock while it plays; a seek reads back its target
     * until it lands 200 ms later, as with a real player.
     */
    @Implements(VideoView.class)
    public static class MovingSong extends ShadowVideoView {
        /**
         * from is the position at the last pause or seek; since is the uptime play counts from, or
         * -1 while paused.
         */
        private int from;
        private long since = -1;

        @Implementation
        @Override
        protected void start() {
            super.start();
            // Only set when not already counting, so start() during play keeps the progress made.
            if (since < 0) since = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void pause() {
            // The position is read before since is cleared, since after that it would return just
            // from.
            from = getCurrentPosition();
            since = -1;
            super.pause();
        }

        @Implementation
        @Override
        protected void seekTo(int msec) {
            from = msec;
            // While playing, counting resumes 200 ms later, and until then the position reads as
            // the target: seekTo(1500) at uptime 10000 sets since to 10200, so at 10100 the
            // position is 1500 and at 10300 it is 1600.
            if (since >= 0) since = SystemClock.uptimeMillis() + 200;
        }

        @Implementation
        @Override
        protected int getCurrentPosition() {
            // While paused the position is from; while playing it is from plus the time elapsed
            // since, never less than from.
            return since < 0 ? from : from + (int) Math.max(0, SystemClock.uptimeMillis() - since);
        }

        @Implementation
        @Override
        protected int getDuration() {
            return 120000;
        }
    }

    /**
     * A three-second song whose player, as players may, stops 50 ms short of the length it reports
     * and is then no longer playing.
     */
    @Implements(VideoView.class)
    public static class ShortSong extends MovingSong {
        @Implementation
        @Override
        protected int getCurrentPosition() {
            // Caps the position at 2950 ms, 50 ms short of the 3000 ms reported.
            return Math.min(2950, super.getCurrentPosition());
        }

        @Implementation
        @Override
        protected boolean isPlaying() {
            // Once at the cap it reports not playing, though its state stays START.
            return super.isPlaying() && getCurrentPosition() < 2950;
        }

        @Implementation
        @Override
        protected int getDuration() {
            return 3000;
        }
    }

    /**
     * The song name in a song-list row.
     */
    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void hallTipOpensTheSongPlayerWithoutASongAndItsMenuForTheClassHour() {
        AppRun.server().makeMember("13900139000", 365);
        Activity player = tipPlayer();
        assertEquals(PlaySongActivity.class, player.getClass());
        // The tip player opens with an empty title and no video path.
        assertEquals("", text(player, R.id.tv_title));
        assertNull(video(player).getVideoPath());
        Dialog menu = menu(player);
        // The menu's five rows in order, the last being cancel.
        assertEquals(Arrays.asList("补充课程", "示范课", "教案", "报错", "取消"), AppRun.texts(menu.getWindow().getDecorView()));
        menu.cancel();
        player.findViewById(R.id.iv_back).performClick();
        assertTrue(player.isFinishing());
    }
}

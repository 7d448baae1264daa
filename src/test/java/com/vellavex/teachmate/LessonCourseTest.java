/*
 * Robolectric tests that drive the core-course screens against the server from AppRun.server(), as
 * a logged-in member would. openCourse logs in, launches the app, follows the hall into the course
 * gallery and records the hall in main and the user's id and verify; end() then uses those two to
 * post the seed progress back. A test goes from openCourse through openHour (a lesson's class-hour
 * point) to openCards (the card screen), and openMenu needs a card screen. The checks cover view
 * text, colour and scale, drawable resource ids, started intents, dialogs and the server's saved
 * progress. The view helpers walk only direct children of a container, which keeps hidden views
 * with the same id out of the results.
 */
package com.vellavex.teachmate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.vellavex.teachmate.bean.LessonBean;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.ui.activity.CoreCardActivity;
import com.vellavex.teachmate.ui.activity.PdfActivity;
import com.vellavex.teachmate.ui.activity.PlaySongActivity2;
import com.vellavex.teachmate.ui.activity.PlayVideoActivity;
import com.vellavex.teachmate.ui.activity.ReportErrorActivity;
import com.vellavex.teachmate.ui.adapter.FragmentAdapter;
import com.vellavex.teachmate.ui.dialog.CoreLessonDialog;
import com.vellavex.teachmate.ui.dialog.LessonLevelDialog;
import com.vellavex.teachmate.ui.dialog.LessonMenuDialog;
import com.vellavex.teachmate.ui.fragment.CardFragmentType1;
import com.vellavex.teachmate.ui.fragment.CardFragmentType2;
import com.vellavex.teachmate.ui.fragment.CardFragmentType3;
import com.vellavex.teachmate.ui.fragment.CardFragmentType4;
import com.vellavex.teachmate.ui.fragment.CardFragmentType5;
import com.vellavex.teachmate.ui.fragment.CardFragmentType7;
import com.vellavex.teachmate.ui.widget.AudioSeekBar;
import com.vellavex.teachmate.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * L1-L6: the member, logged in, opens the core course from the hall's progress card and works
 * through a level, a class hour, its teaching cards and the lesson menu, then goes back to the hall.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonCourseTest {

    /**
     * The frame colour that card 2 shows once its answer menu icon has been tapped, checked by
     * frameColour.
     */
    private static final int BLUE = Color.parseColor("#0491f2");
    /**
     * The hall activity set by openCourse; l6 returns each finished gallery to it and reads the
     * hall's progress card from it.
     */
    private Activity main;
    /**
     * Set together with verify by openCourse from the logged-in UserInfo, so end() can post
     * progress as this user.
     */
    private String userId;
    private String verify;

    /**
     * Runs after every test, including failed ones, so the saved progress is put back before the
     * next test logs in.
     */
    @After
    public void end() {
        // verify is only set when openCourse ran, so tests that log in another way, or never log
        // in, skip the progress reset.
        if (verify != null) {
            // the stand-in keeps progress for the JVM: put the seed user's place (B02, hour 2) back
            AppRun.post("User/saveProgress", "device_id", "test", "user_id", userId, "verify", verify,
                    "languageId", "1", "progressFlag", "1", "curriculumId", "B02", "level", "B", "classHourOrder", "2");
        }
        // Closed only after the reset post, because the post needs the server that AppRun.end()
        // may close.
        AppRun.end();
    }

    @Test
    public void l1CourseOpensOnMyLessonWithMyHourMarked() {
        // The gallery opens on the saved place: level B, lesson 2 of 3 (pager index 1).
        Activity course = openCourse();
        assertEquals("B级", text(course, R.id.btn_title_level));
        assertEquals("26/27", text(course, R.id.tv_class_progress));
        ViewPager pager = course.findViewById(R.id.vp_class);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View food = lesson(course, "Lesson 2 Food");
        // The current lesson's page is at full scale, and each neighbour is shrunk to 0.9; 0.02
        // allows for rounding in the transform.
        assertEquals(1f, food.getScaleX(), 0.02f);
        assertEquals(0.9f, lesson(course, "Lesson 1 Animals").getScaleX(), 0.02f);
        assertEquals(0.9f, lesson(course, "Lesson 3 Weather").getScaleX(), 0.02f);
        // Lesson 2 has class-hour points 1 to 4 and no 5, so each lesson shows only as many points
        // as it has hours.
        assertTrue(AppRun.texts(food).containsAll(Arrays.asList("Fruit and snacks", "1", "2", "3", "4")));
        assertFalse(AppRun.texts(food).contains("5"));
        // The saved hour (2) is drawn white, while another hour of the same lesson, and the same
        // hour number in lesson 3, stay in the point colour.
        assertEquals(Color.WHITE, point(food, R.id.tv_point2).getCurrentTextColor());
        assertEquals(course.getResources().getColor(R.color.color_point_blue), point(food, R.id.tv_point1).getCurrentTextColor());
        View weather = lesson(course, "Lesson 3 Weather");
        assertEquals(course.getResources().getColor(R.color.color_point_blue), point(weather, R.id.tv_point2).getCurrentTextColor());
    }

    @Test
    public void l2LevelDialogReloadsTheGallery() {
        Activity course = openCourse();
        // The level title opens LessonLevelDialog; picking level C must close it and reload the
        // gallery.
        course.findViewById(R.id.btn_title_level).performClick();
        Dialog levels = ShadowDialog.getLatestDialog();
        assertTrue(levels instanceof LessonLevelDialog);
        levels.findViewById(R.id.ll_level_c).performClick();
        assertFalse(levels.isShowing());
        // The reload is asynchronous, so the test waits until level C's first lesson is a pager
        // child before reading titles and progress.
        AppRun.waitFor(() -> lesson(course, "Lesson 1 My School") != null);
        assertEquals("C级", text(course, R.id.btn_title_level));
        assertEquals("49/51", text(course, R.id.tv_class_progress));
        // A new level starts at its first lesson rather than keeping index 1 from level B.
        assertEquals(0, ((ViewPager) course.findViewById(R.id.vp_class)).getCurrentItem());
        // lesson() searches only the pager's current children, so null means level B's page is
        // gone after the reload.
        assertNull(lesson(course, "Lesson 2 Food"));
    }

    @Test
    public void l3ClassHourShowsTheServersStepsSavesProgressAndHandsSongsOn() {
        // Membership for a year (365) is granted before login, so the hour dialog opens instead of
        // the members-only toast.
        AppRun.server().makeMember("13900139000", 365);
        Activity course = openCourse();
        View food = lesson(course, "Lesson 2 Food");
        // Tapping hour 3 opens the CoreLessonDialog, which lists the step texts it got from the
        // server.
        Dialog hour = openHour(food, R.id.tv_point3);
        assertTrue(AppRun.texts(hour.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Warm up with the ABC Song and the Colour Song.", "Meet new words with pictures, sounds and a song.",
                "Tidy up with the Clean Up Song and say goodbye.")));
        // Opening an hour saves it as the current progress, which shows up in UserInfo only after
        // the request returns, hence the wait.
        AppRun.waitFor(() -> "3".equals(UserInfo.getInstance().getCoreLessonBean().classHourOrder));
        assertEquals(Color.WHITE, point(food, R.id.tv_point3).getCurrentTextColor());
        assertEquals(course.getResources().getColor(R.color.color_point_blue), point(food, R.id.tv_point2).getCurrentTextColor());

        // Each step row starts its own screen; the intent carries the teach id of that step, the
        // hour order, the hour id built as curriculum id plus order ("B02" and "3" give "B02-3")
        // and the LessonBean.
        hour.findViewById(R.id.ll_warm_up).performClick();
        Intent warmUp = AppRun.nextStarted();
        assertEquals(PlaySongActivity2.class.getName(), warmUp.getComponent().getClassName());
        assertEquals("W2", warmUp.getStringExtra("teachId"));
        assertEquals("3", warmUp.getStringExtra("classOrder"));
        assertEquals("B02-3", warmUp.getStringExtra("classHourId"));
        assertEquals("B02", ((LessonBean) warmUp.getParcelableExtra("lessonBean")).curriculumId);
        hour.findViewById(R.id.ll_end).performClick();
        assertEquals("E2", AppRun.nextStarted().getStringExtra("teachId"));
    }

    @Test
    @Config(shadows = SongPlayerTest.MovingSong.class)
    public void l4CoreCardsPageWithTheirMenusAudioTranslationAnswerAndSong() {
        AppRun.server().makeMember("13900139000", 365);
        List<DataSource> played = new ArrayList<>();
        // Every data source the media player is asked to open is recorded, and each one is given a
        // 1000 ms duration with no preparation delay, so the audio check at 170 sees exactly what
        // was played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        Dialog hour = openHour(lesson(openCourse(), "Lesson 2 Food"), R.id.tv_point3);
        Activity cards = openCards(hour);
        assertEquals("C1", cards.getIntent().getStringExtra("teachId"));
        ViewPager pager = cards.findViewById(R.id.vp_content);
        FragmentAdapter adapter = (FragmentAdapter) pager.getAdapter();
        List<Class<?>> types = new ArrayList<>();
        // The card types are read from the adapter's fragments; type 6 is missing from the list,
        // matching l4A, where a type-6-only hour gives no pages.
        for (int i = 0; i < adapter.getCount(); i++) types.add(adapter.getItem(i).getClass());
        assertEquals(Arrays.asList(CardFragmentType1.class, CardFragmentType2.class, CardFragmentType3.class,
                CardFragmentType4.class, CardFragmentType5.class, CardFragmentType7.class), types);

        // icons() returns the drawable resource ids of each corner's buttons, so the menus are
        // compared as lists of these ids in their on-screen order.
        int translate = R.drawable.menuicon_transform, menu = R.drawable.menuicon_menu, answer = R.drawable.menuicon_answer;
        assertEquals(Arrays.asList(translate, menu), icons(cards, R.id.ll_rb_menu));
        // The first card has no answer button and nothing in the top-right corner.
        assertEquals(Arrays.asList(), icons(cards, R.id.ll_lb_menu));
        assertEquals(Arrays.asList(), icons(cards, R.id.ll_rt_menu));
        View card = page(cards, 0);
        // Tapping the card title plays its audio; pass(100) lets the player prepare before the
        // recorded sources are checked.
        card.findViewById(R.id.tv_title).performClick();
        AppRun.pass(100);
        assertEquals(Arrays.asList(DataSource.toDataSource(AppRun.server().baseUrl() + "media/audio.mp3")), played);
        // The first bottom-right button (translate) replaces the card's text with the Chinese
        // lines.
        menu(cards, R.id.ll_rb_menu, 0);
        assertEquals(Arrays.asList("你好！", "你好，我是汤姆。", "很高兴认识你。"), AppRun.texts(card));
        // The report screen is opened from the first card and then finished; on return the song
        // card's player must not have started by itself.
        openMenu(cards).findViewById(R.id.ll_error).performClick();
        Activity report = AppRun.follow();
        report.finish();
        // returnTo resumes the card screen after the report activity, the order in which the
        // lifecycle runs on a phone.
        AppRun.returnTo(cards, report);
        assertFalse(((AudioSeekBar) page(cards, 4).findViewById(R.id.sb_song)).isPlay);

        arrow(cards, R.id.iv_right).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList(translate, menu), icons(cards, R.id.ll_rb_menu));
        assertEquals(Arrays.asList(answer), icons(cards, R.id.ll_lb_menu));
        // Tapping the answer icon swaps it for its selected drawable after the 600 ms pass, and
        // colours the first frame of card 2 while the second stays white.
        menu(cards, R.id.ll_lb_menu, 0);
        AppRun.pass(600);
        assertEquals(Arrays.asList(R.drawable.menuicon_answer_sel), icons(cards, R.id.ll_lb_menu));
        assertEquals(BLUE, frameColour(page(cards, 1), R.id.iv_page1));
        assertEquals(Color.WHITE, frameColour(page(cards, 1), R.id.iv_page2));

        // Three more taps move from page 1 to page 4, the song card, whose menu moves to the
        // top-right corner.
        for (int i = 2; i <= 4; i++) arrow(cards, R.id.iv_right).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(Arrays.asList(menu), icons(cards, R.id.ll_rt_menu));
        assertEquals(Arrays.asList(), icons(cards, R.id.ll_rb_menu));
        View song = page(cards, 4);
        assertTrue(AppRun.texts(song).contains("Hello Song"));
        AudioSeekBar bar = song.findViewById(R.id.sb_song);
        // The VideoView shadow gives the path and play state, so play and pause are checked on the
        // player and not only on the seek bar's isPlay flag.
        ShadowVideoView video = shadowOf((VideoView) song.findViewById(R.id.videoView));
        assertEquals(AppRun.server().baseUrl() + "media/audio.mp3", video.getVideoPath());
        song.findViewById(R.id.iv_playstate).performClick();
        assertTrue(bar.isPlay);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // a tap at three quarters while it plays goes on playing from there; pause and play work after it
        AppRun.pass(1500);
        // the card counts screen x from 100 dp, where it puts its bar
        View track = bar.findViewById(R.id.iv_bg);
        // The left offset is the 100 dp in pixels that the card subtracts from the raw x.
        int left = DisplayUtil.dip2px(100);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The event is built at raw x = left + track start + 0.75 × track width, for example
            // 300 + 20 + 150 = 470 for a 200 px track starting at 20 with a 300 px offset.
            MotionEvent tap = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, left + track.getLeft() + track.getWidth() * 0.75f, 0, 0);
            // offsetLocation moves only the local coordinates: x becomes track start + three
            // quarters of its width, and y becomes half the bar's height so the touch lands inside
            // the bar, while the raw x keeps the offset the card subtracts.
            tap.offsetLocation(-left, bar.getHeight() / 2f);
            bar.dispatchTouchEvent(tap);
            tap.recycle();
        }
        // The seek must not stop playback; the start time label shows where playback moved to.
        AppRun.pass(300);
        assertTrue(bar.isPlay);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("01:30", ((TextView) song.findViewById(R.id.tv_starttime)).getText().toString());
        song.findViewById(R.id.iv_playstate).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        song.findViewById(R.id.iv_playstate).performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Right from the song card and straight back left lands on 4 again, so moving to the last
        // card does not break paging.
        arrow(cards, R.id.iv_right).performClick();
        arrow(cards, R.id.iv_left).performClick();
        assertEquals(4, pager.getCurrentItem());
        arrow(cards, R.id.iv_right).performClick();
        assertEquals(5, pager.getCurrentItem());
        assertEquals(Arrays.asList(answer), icons(cards, R.id.ll_lb_menu));
        menu(cards, R.id.ll_rb_menu, 0);
        assertEquals(Arrays.asList("指一指，说一说。", "这是我的妈妈。"), AppRun.texts(page(cards, 5)));

        // the answer shown on card 2 colours its own frame only, also in the next screen of cards
        cards.findViewById(R.id.iv_back).performClick();
        // A second card screen opened from the same hour dialog starts with both frames white, so
        // the answer state belongs to the first screen only.
        Activity again = openCards(hour);
        assertEquals(Color.WHITE, frameColour(page(again, 1), R.id.iv_page1));
        assertEquals(Color.WHITE, frameColour(page(again, 2), R.id.iv_page2));
    }

    @Test
    public void l4AClassHourWhoseCardsAreAllUnshownOpensNoPage() {
        AppRun.server().makeMember("13900139000", 365);
        Activity course = openCourse();
        pickLevel(course, R.id.ll_level_c, "Lesson 1 My School");
        ((ViewPager) course.findViewById(R.id.vp_class)).setCurrentItem(1);
        // the server's cards of this hour are all of type 6, which the screen does not show;
        // an exception that reaches the thread's end would crash the app on a phone
        List<Throwable> crashes = new ArrayList<>();
        // The JVM-wide handler is swapped out to catch exceptions from any thread, and restored in
        // the finally block so later tests keep the original handler even when openCards throws.
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        Activity cards;
        try {
            cards = openCards(openHour(lesson(course, "Lesson 2 Seasons"), R.id.tv_point4));
            AppRun.pass(100);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host);
        }
        // An empty list means no thread ended with an exception while the empty card screen
        // loaded.
        assertEquals(Arrays.asList(), crashes);
        assertEquals("G1", cards.getIntent().getStringExtra("teachId"));
        // With every card filtered out, the adapter holds zero pages and both menu corners are
        // empty, yet the back arrow still finishes the screen.
        assertEquals(0, ((ViewPager) cards.findViewById(R.id.vp_content)).getAdapter().getCount());
        assertEquals(Arrays.asList(), icons(cards, R.id.ll_rb_menu));
        assertEquals(Arrays.asList(), icons(cards, R.id.ll_rt_menu));
        cards.findViewById(R.id.iv_back).performClick();
        assertTrue(cards.isFinishing());
    }

    @Test
    public void l5LessonMenuOpensTheRowsTheServerFilled() {
        AppRun.server().makeMember("13900139000", 365);
        Activity course = openCourse();
        pickLevel(course, R.id.ll_level_a, "Lesson 1 Hello!");
        ((ViewPager) course.findViewById(R.id.vp_class)).setCurrentItem(2);
        // Level A, lesson 3, hour 1 is the hour whose menu rows the server filled.
        Activity cards = openCards(openHour(lesson(course, "Lesson 3 Colours"), R.id.tv_point1));
        String base = AppRun.server().baseUrl();

        Dialog menu = openMenu(cards);
        // All four rows show: model lesson, lesson plan, error report and cancel.
        assertEquals(Arrays.asList("示范课", "教案", "报错", "取消"), AppRun.texts(menu.getWindow().getDecorView()));
        menu.findViewById(R.id.ll_model_lesson).performClick();
        assertFalse(menu.isShowing());
        Intent video = AppRun.nextStarted();
        assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(base + "media/video.mp4", video.getStringExtra("url"));

        openMenu(cards).findViewById(R.id.ll_teach_lesson).performClick();
        Intent plan = AppRun.nextStarted();
        assertEquals(PdfActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(base + "media/lesson.pdf", plan.getStringExtra("url"));

        openMenu(cards).findViewById(R.id.ll_error).performClick();
        Intent report = AppRun.nextStarted();
        assertEquals(ReportErrorActivity.class.getName(), report.getComponent().getClassName());
        // getIntExtra defaults to 0, so the check fails if the report type extra is missing rather
        // than being 1.
        assertEquals(1, report.getIntExtra("type", 0));
        assertEquals("A03", report.getStringExtra("curriculumId"));
        assertEquals("C2", report.getStringExtra("teachId"));
        // The report intent carries the curriculum, the teach id of the card screen and the
        // details id.
        assertEquals("1", report.getStringExtra("ditailsId"));
    }

    @Test
    public void l6BackBringsTheSavedPlaceToTheHallsCard() {
        AppRun.server().makeMember("13900139000", 365);
        // Tests the saved place coming back to the hall twice: after a swipe out and after the
        // back key.
        Activity course = openCourse();
        ((ViewPager) course.findViewById(R.id.vp_class)).setCurrentItem(2);
        // On the last lesson of level B the progress label reads 27/27.
        assertEquals("27/27", text(course, R.id.tv_class_progress));
        openHour(lesson(course, "Lesson 3 Weather"), R.id.tv_point1).dismiss();
        // Dismissing the hour still saves it, and the wait holds the test until the new curriculum
        // id reaches UserInfo.
        AppRun.waitFor(() -> "B03".equals(UserInfo.getInstance().getCoreLessonBean().currentCurriculumId));
        // another level, then out with the gallery's own swipe: the choice still comes back
        pickLevel(course, R.id.ll_level_a, "Lesson 1 Hello!");
        View screen = course.getWindow().getDecorView();
        // The swipe starts 2 px from the left edge and moves in 20 px steps to 40 px past the
        // right edge; for a 480 px screen the last move is at 520.
        AppRun.touch(screen, MotionEvent.ACTION_DOWN, 2, 200);
        for (int x = 20; x <= screen.getWidth() + 40; x += 20) AppRun.touch(screen, MotionEvent.ACTION_MOVE, x, 200);
        assertTrue(course.isFinishing());
        // Both exits end with result code 1 and isSavePro true, which makes the hall reload its
        // progress card.
        assertEquals(1, shadowOf(course).getResultCode());
        Intent result = shadowOf(course).getResultIntent();
        assertTrue(result.getBooleanExtra("isSavePro", false));
        AppRun.returnTo(main, course);
        View hall = main.getWindow().getDecorView();
        // The hall card shows the saved hour count and the lesson title of the saved place rather
        // than the level last picked.
        AppRun.waitFor(() -> AppRun.texts(hall).contains("3课时"));
        assertTrue(AppRun.texts(hall).contains("Lesson 3 Weather: Sunny and rainy days"));
        // back in: level C, Lesson 3 hour 5, then out with the phone's back key
        hall.findViewById(R.id.rl_lessonpro).performClick();
        Activity again = AppRun.follow();
        AppRun.waitFor(() -> lesson(again, "Lesson 3 Weather") != null);
        pickLevel(again, R.id.ll_level_c, "Lesson 1 My School");
        ((ViewPager) again.findViewById(R.id.vp_class)).setCurrentItem(2);
        openHour(lesson(again, "Lesson 3 Transport"), R.id.tv_point5).dismiss();
        AppRun.waitFor(() -> "C03".equals(UserInfo.getInstance().getCoreLessonBean().currentCurriculumId));
        // The back key is sent as a down and an up event, as a phone sends it.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        assertEquals(1, shadowOf(again).getResultCode());
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("isSavePro", false));
        AppRun.returnTo(main, again);
        AppRun.waitFor(() -> AppRun.texts(hall).contains("Lesson 3 Transport: Buses, trains and planes"));
        // closed and destroyed, neither gallery hears level choices any more
        AppRun.end();
        // After AppRun.end() has destroyed both galleries, neither is still registered on the
        // default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(course));
        assertFalse(EventBus.getDefault().isRegistered(again));
    }

    @Test
    public void aNonMembersClassHourIsRefusedAndNothingOpens() {
        // A new, non-member user logs in by number only, and the test opens the course through the
        // hall's English subject.
        AppRun.server();
        AppRun.loginNew("15600000701");
        AppRun.launch();
        AppRun.pass(1000);
        Activity main = AppRun.follow();
        View hall = main.getWindow().getDecorView();
        AppRun.waitFor(() -> HallTest.text(hall, "英语") != null);
        ((View) HallTest.text(hall, "英语").getParent()).performClick();
        AppRun.waitFor(() -> UserInfo.getInstance().getCoreLessonBean() != null);
        hall.findViewById(R.id.rl_lessonpro).performClick();
        Activity course = AppRun.follow();
        AppRun.waitFor(() -> lesson(course, "Lesson 1 Hello!") != null);
        lesson(course, "Lesson 1 Hello!").findViewById(R.id.tv_point1).performClick();
        // The refusal shows as a toast, and the extra 200 ms gives any dialog or screen time to
        // appear.
        AppRun.waitFor(() -> "需开通会员才能查看更多内容".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.pass(200);
        // Neither a class-hour dialog nor a started intent may follow the refusal.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CoreLessonDialog);
        assertNull(AppRun.nextStarted());
    }

    /** Logged in as the member: launcher, hall, then the hall's core-course card. */
    private Activity openCourse() {
        // The server is started before login so that loginAs has somewhere to send its request.
        AppRun.server();
        AppRun.loginAs("13900139000", "member5678");
        userId = UserInfo.getInstance().getUser_id();
        // Saved before launch for end(), which posts the seed progress back as this user.
        verify = UserInfo.getInstance().getVerify();
        AppRun.launch();
        AppRun.pass(1000);
        main = AppRun.follow();
        View hall = main.getWindow().getDecorView();
        // Waiting for the hall's hour label makes sure the saved progress has loaded before the
        // card is opened.
        AppRun.waitFor(() -> AppRun.texts(hall).contains("2课时"));
        hall.findViewById(R.id.rl_lessonpro).performClick();
        Activity course = AppRun.follow();
        // The gallery is ready once lesson 2, the saved lesson, is one of the pager's children.
        AppRun.waitFor(() -> lesson(course, "Lesson 2 Food") != null);
        return course;
    }

    private static Dialog openHour(View lesson, int point) {
        lesson.findViewById(point).performClick();
        // The dialog shows asynchronously, so the wait needs both the right dialog type and its
        // showing state before returning it.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CoreLessonDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static Activity openCards(Dialog hour) {
        hour.findViewById(R.id.ll_core).performClick();
        Activity cards = AppRun.follow();
        assertEquals(CoreCardActivity.class, cards.getClass());
        // The card screen builds its adapter after loading the hour's cards, so callers can read
        // pages only after this wait.
        AppRun.waitFor(() -> ((ViewPager) cards.findViewById(R.id.vp_content)).getAdapter() != null);
        return cards;
    }

    private static Dialog openMenu(Activity cards) {
        LinearLayout corner = cards.findViewById(R.id.ll_rb_menu);
        // The menu button is always the last entry of the bottom-right corner; for [translate,
        // menu] that is child 1.
        corner.getChildAt(corner.getChildCount() - 1).findViewById(R.id.btn_menu).performClick();
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LessonMenuDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the level in the level dialog and waits for its first lesson. */
    private static void pickLevel(Activity course, int level, String firstLesson) {
        course.findViewById(R.id.btn_title_level).performClick();
        // The latest dialog is the level dialog just opened by the title tap.
        ShadowDialog.getLatestDialog().findViewById(level).performClick();
        AppRun.waitFor(() -> lesson(course, firstLesson) != null);
    }

    /** The page of the gallery that shows the named lesson, or null. */
    private static View lesson(Activity course, String name) {
        ViewGroup pager = course.findViewById(R.id.vp_class);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the pages the pager holds as children are searched, so a lesson that is not
            // currently laid out returns null.
            if (name.equals(((TextView) pager.getChildAt(i).findViewById(R.id.tv_lesson)).getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static View page(Activity cards, int position) {
        // Gives the root view of the fragment at that position, or null if it has no view yet.
        return ((FragmentAdapter) ((ViewPager) cards.findViewById(R.id.vp_content)).getAdapter()).getItem(position).getView();
    }

    /** The screen's own arrow (card type 1 has hidden ones of the same id). */
    private static View arrow(Activity cards, int id) {
        ViewGroup root = cards.findViewById(R.id.rv_content);
        for (int i = 0; i < root.getChildCount(); i++) {
            // Only the direct children of the screen root are checked, so a hidden arrow with the
            // same id inside a card page is never returned.
            if (root.getChildAt(i).getId() == id) return root.getChildAt(i);
        }
        return null;
    }

    private static List<Integer> icons(Activity cards, int corner) {
        List<Integer> out = new ArrayList<>();
        ViewGroup menu = cards.findViewById(corner);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The Robolectric drawable shadow knows the resource id the background was inflated
            // from, which is what the corner lists hold.
            ShadowDrawable icon = Shadow.extract(menu.getChildAt(i).findViewById(R.id.btn_menu).getBackground());
            out.add(icon.getCreatedFromResId());
        }
        return out;
    }

    private static void menu(Activity cards, int corner, int index) {
        ((ViewGroup) cards.findViewById(corner)).getChildAt(index).findViewById(R.id.btn_menu).performClick();
    }

    private static int frameColour(View card, int frame) {
        // The frame's background must be a GradientDrawable; its colour state list's default
        // colour is the fill the card set.
        return ((GradientDrawable) card.findViewById(frame).getBackground()).getColor().getDefaultColor();
    }

    private static TextView point(View lesson, int id) {
        return lesson.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

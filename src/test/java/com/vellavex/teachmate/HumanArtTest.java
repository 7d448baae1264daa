/*
 * Tests the humanities entry of the hall for a member account. A shared helper logs the member in,
 * opens the level pager, switches to level B, and opens the second country there, gathering every
 * visible label on the way. The tests then check the detail screen's extras, texts and cover
 * image, the preface video intent, and the cognition cards with their music and the experience
 * article. They also check that a trip to the error report and back stops the music and keeps the
 * user's own pause. Pictures are checked through the Fresco controller's text, and started
 * activities either through AppRun.follow or only through their intent.
 */
package com.vellavex.teachmate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.ui.activity.HArtKnownActivity;
import com.vellavex.teachmate.ui.activity.HumanArtActivity;
import com.vellavex.teachmate.ui.activity.HumanArtDetailActivity;
import com.vellavex.teachmate.ui.activity.PlayVideoActivity;
import com.vellavex.teachmate.ui.activity.WebNewsActivity;
import com.vellavex.teachmate.ui.dialog.LessonMenuDialog;
import com.vellavex.teachmate.ui.fragment.HArtKnownFragment;
import com.vellavex.teachmate.ui.fragment.HArtKnownFragment1;
import com.vellavex.teachmate.ui.widget.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H1-H3: the hall's humanities entry, a country's preface video, its cognition cards and experience article. */
@RunWith(RobolectricTestRunner.class)
public class HumanArtTest {

    @After
    public void end() {
        AppRun.end();
    }

    /** The member opens the humanities entry of the hall, switches to level B and opens Egypt. */
    private static Activity egypt(List<String> seen) {
        // Each test first makes this phone a member on the server, then starts the app already
        // logged in.
        Activity main = AppRun.startAs("13900139000", "member5678");
        // The entry is tapped only once the core lesson is stored and the entry is visible, as
        // both come from server answers.
        AppRun.waitFor(() -> UserInfo.getInstance().getCoreLessonBean() != null
                && main.findViewById(R.id.ll_humanities_art).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ll_humanities_art).performClick();
        Activity art = AppRun.follow();
        assertEquals(HumanArtActivity.class, art.getClass());
        AppRun.waitFor(() -> AppRun.texts(art.getWindow().getDecorView()).contains("英国"));
        ViewPager pages = art.findViewById(R.id.vp_country);
        // Collects the level tabs first, then the page-0 (level A) countries, so the order of the
        // expected list is tabs, A countries, B countries.
        seen.addAll(AppRun.texts(art.findViewById(R.id.tab_country)));
        seen.addAll(AppRun.texts(pages.getChildAt(0)));
        ((SmartTabLayout) art.findViewById(R.id.tab_country)).tabTextViews.get(1).performClick();
        AppRun.waitFor(() -> AppRun.texts(pages.getChildAt(1)).contains("埃及"));
        seen.addAll(AppRun.texts(pages.getChildAt(1)));
        RecyclerView countriesB = pages.getChildAt(1).findViewById(R.id.recyclerview);
        // Adapter position 1 of the level-B list is the country later checked as id 202, level B,
        // order 2.
        countriesB.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_content).performClick();
        Activity detail = AppRun.follow();
        // Waits for the activity list's adapter from the server, then lets layout run so view
        // holders exist for tapActivity.
        AppRun.waitFor(() -> ((RecyclerView) detail.findViewById(R.id.rv_activity)).getAdapter() != null);
        AppRun.pass(300);
        return detail;
    }

    /** What a picture view was asked to load (its Fresco controller names the request). */
    private static String image(View view) {
        // String.valueOf gives "null" for a view with no controller, so a picture that was never
        // requested fails the contains checks.
        return String.valueOf(((SimpleDraweeView) view).getController());
    }

    private static void tapActivity(Activity detail, int position) {
        ((RecyclerView) detail.findViewById(R.id.rv_activity)).findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.pass(300);
    }

    @Test
    public void levelsCountriesAndACountrysActivities() {
        AppRun.server().makeMember("13900139000", 365);
        List<String> seen = new ArrayList<>();
        Activity detail = egypt(seen);
        // Each country shows a native and an English name; level A has four countries and level B
        // adds Egypt.
        assertEquals(Arrays.asList("A级", "B级", "C级", "英国", "United Kingdom", "法国", "France", "日本", "Japan",
                "美国", "United States", "埃及", "Egypt"), seen);
        assertEquals(HumanArtDetailActivity.class, detail.getClass());
        assertEquals("202", detail.getIntent().getStringExtra("countryId"));
        assertEquals("B", detail.getIntent().getStringExtra("level"));
        assertEquals("2", detail.getIntent().getStringExtra("order"));
        // Only visible texts are listed: the header, the preface label and the two activity
        // titles, in screen order.
        assertEquals(Arrays.asList("人文艺术", "▶ 序言视频", "The Pyramids", "The River Nile"), AppRun.texts(detail.getWindow().getDecorView()));
        assertTrue(image(detail.findViewById(R.id.iv_cover)).contains("media/image2.png"));
    }

    @Test
    public void prefaceOpensItsVideo() {
        AppRun.server().makeMember("13900139000", 365);
        Activity detail = egypt(new ArrayList<>());
        detail.findViewById(R.id.rl_preface).performClick();
        // The video screen is not opened; only its intent is read: the server's video URL and type
        // 9.
        Intent video = AppRun.nextStarted();
        assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(AppRun.server().baseUrl() + "media/video.mp4", video.getStringExtra("url"));
        assertEquals(9, video.getIntExtra("type", 0));
    }

    @Test
    public void cognitionCardsWithMusicAndTheExperienceArticle() {
        AppRun.server().makeMember("13900139000", 365);
        Activity detail = egypt(new ArrayList<>());
        tapActivity(detail, 0);
        Dialog choice = ShadowDialog.getLatestDialog();
        // The choice dialog offers the two modes, cognition and experience, each with a subtitle,
        // plus cancel.
        assertEquals(Arrays.asList("认知", "看图认识", "体验", "阅读文章", "取消"), AppRun.texts(choice.getWindow().getDecorView()));
        choice.findViewById(R.id.ll_known).performClick();
        Activity known = AppRun.follow();
        assertEquals(HArtKnownActivity.class, known.getClass());
        // The activity id joins the country id and the card number: position 0 gives "202-1", and
        // position 1 below gives "202-2".
        assertEquals("202-1", known.getIntent().getStringExtra("activityId"));
        ViewPager cards = known.findViewById(R.id.vp_content);
        AppRun.pass(300);
        assertEquals(3, cards.getAdapter().getCount());
        // The fragment manager's list is taken in pager order, so index 0 is the picture page and
        // index 1 is the picture-and-music page.
        List<Fragment> pages = ((FragmentActivity) known).getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof HArtKnownFragment1);
        assertTrue(image(pages.get(0).getView().findViewById(R.id.iv_cover)).contains("media/image3.png"));
        known.findViewById(R.id.iv_right).performClick();
        assertEquals(1, cards.getCurrentItem());
        AppRun.pass(300);
        HArtKnownFragment pair = (HArtKnownFragment) pages.get(1);
        assertTrue(image(pair.getView().findViewById(R.id.iv_page2)).contains("media/image1.png"));
        // The play control starts the VideoView on the server's audio file, and the shadow records
        // the path.
        pair.getView().findViewById(R.id.iv_playstate).performClick();
        VideoView music = pair.getView().findViewById(R.id.videoView);
        assertEquals(AppRun.server().baseUrl() + "media/audio.mp3", shadowOf(music).getVideoPath());
        assertTrue(music.isPlaying());
        known.findViewById(R.id.iv_left).performClick();
        assertEquals(0, cards.getCurrentItem());

        // The detail screen is still alive underneath, so its second activity can be tapped
        // directly.
        tapActivity(detail, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_exprience).performClick();
        Activity article = AppRun.follow();
        assertEquals(WebNewsActivity.class, article.getClass());
        assertEquals(2, article.getIntent().getIntExtra("type", 0));
        assertEquals("The River Nile", article.getIntent().getStringExtra("title"));
        // The experience article ends with its activity id and isTy=1, where hall articles use
        // isTy=0.
        assertTrue(shadowOf((android.webkit.WebView) article.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("&articleId=202-2&isTy=1"));
        article.findViewById(R.id.iv_switchvideo).performClick();
        Intent video = AppRun.nextStarted();
        assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(AppRun.server().baseUrl() + "media/video.mp4", video.getStringExtra("url"));
        // The article's video switch starts the same video as the preface but with type 10.
        assertEquals(10, video.getIntExtra("type", 0));
    }

    /** Away to the lesson menu's error report (icon in the given corner) and back. */
    private static void reportAndBack(Activity known, int corner) {
        // The menu button sits in the last child of the corner's icon row.
        LinearLayout icons = known.findViewById(corner);
        icons.getChildAt(icons.getChildCount() - 1).findViewById(R.id.btn_menu).performClick();
        // Waits until the newest dialog is the lesson menu and it is showing before tapping its
        // error entry.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LessonMenuDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_error).performClick();
        Activity report = AppRun.follow();
        report.finish();
        // returnTo pauses the card screen, delivers the report's result, and resumes it, so the
        // test sees what the pause and resume do to the music.
        AppRun.returnTo(known, report);
    }

    @Test
    public void cognitionMusicKeepsToItsPageAndTheUsersPauseAndThePictureBackCloses() {
        AppRun.server().makeMember("13900139000", 365);
        Activity detail = egypt(new ArrayList<>());
        tapActivity(detail, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_known).performClick();
        Activity known = AppRun.follow();
        AppRun.pass(300);
        List<Fragment> pages = ((FragmentActivity) known).getSupportFragmentManager().getFragments();
        View pair = pages.get(1).getView();
        VideoView music = pair.findViewById(R.id.videoView);
        reportAndBack(known, R.id.ll_rb_menu);
        // The music was never started on the picture page, and the pause must not have started it.
        assertFalse(music.isPlaying());

        known.findViewById(R.id.iv_right).performClick();
        AppRun.pass(300);
        pair.findViewById(R.id.iv_playstate).performClick();
        assertTrue(music.isPlaying());
        // The second tap is the user's own pause; returning from the report must not resume it, so
        // the icon keeps the pause drawable.
        pair.findViewById(R.id.iv_playstate).performClick();
        reportAndBack(known, R.id.ll_rt_menu);
        assertFalse(music.isPlaying());
        ImageView state = pair.findViewById(R.id.iv_playstate);
        assertEquals(R.drawable.song_pause_btn, shadowOf(state.getDrawable()).getCreatedFromResId());

        known.findViewById(R.id.iv_left).performClick();
        // Back on the picture card's own back button closes the whole card screen.
        pages.get(0).getView().findViewById(R.id.iv_back).performClick();
        assertTrue(known.isFinishing());
    }
}

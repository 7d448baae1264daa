/*
 * Drives the picture-book shelf through the app's own screens under Robolectric. shelf() logs a
 * member in and opens the shelf, and tapCover() raises a book's info card. The tests check three
 * things: the shelf's level switch, which step buttons the card fills, and that each unlocked step
 * opens its screen. Results are read from the views (filled, text) or asked of the server over
 * HTTP (serverStep). Each test first makes the same member on the server, and AppRun.end() runs
 * after every test.
 */
package com.vellavex.teachmate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.vellavex.teachmate.bean.EventBean.MenuIconEvent;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.ui.activity.PicBookDetailActivity;
import com.vellavex.teachmate.ui.activity.PicBookReadActivity;
import com.vellavex.teachmate.ui.activity.PlayVideoActivity;
import com.vellavex.teachmate.ui.adapter.PicBookReadAdapter;
import com.vellavex.teachmate.ui.dialog.PicBookInfoDialog;
import com.vellavex.teachmate.ui.widget.FoldableListLayout.FoldableListLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * P1-P3: the member's picture-book shelf, a book's info card and its four steps. The stand-in keeps
 * progress for the whole run and P3 raises PB-B2 to step 4, so the tests run in name order.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PicBookTest {

    /**
     * Toast text the info card shows when a step above the book's progress is tapped; p2 and p3
     * compare the latest toast with it.
     */
    private static final String LOCKED = "进度不合符要求，禁止观看";

    @After
    public void end() {
        AppRun.end();
    }

    /** The member opens the picture-book entry of the hall. */
    private static Activity shelf() {
        Activity main = AppRun.startAs("13900139000", "member5678");
        // Both conditions are needed: the core lesson must have loaded and the entry row must be
        // visible, so the click lands on a shown view.
        AppRun.waitFor(() -> UserInfo.getInstance().getCoreLessonBean() != null
                && main.findViewById(R.id.ll_book_reading).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ll_book_reading).performClick();
        // follow() returns the activity the click started; the class check fails at once if the
        // entry opened some other screen.
        Activity shelf = AppRun.follow();
        assertEquals(PicBookReadActivity.class, shelf.getClass());
        // The pager only gets its adapter once the shelf's data is in; the extra 300 ms lets
        // queued work run before callers read page texts.
        AppRun.waitFor(() -> ((ViewPager) shelf.findViewById(R.id.viewpager)).getAdapter() != null);
        AppRun.pass(300);
        return shelf;
    }

    /** Taps the cover at the position and waits for the info card the server's answer shows. */
    private static Dialog tapCover(Activity shelf, int position) {
        // Keeps the dialog that was latest before the tap, so the wait can tell a new card from
        // one shown earlier, such as the card p2 closes before tapping cover 0.
        Dialog before = ShadowDialog.getLatestDialog();
        PicBookReadAdapter covers = (PicBookReadAdapter) ((ViewPager) shelf.findViewById(R.id.viewpager)).getAdapter();
        ((View) covers.textViews.get(position).getParent()).performClick();
        // All three must hold: a dialog other than the earlier one, of the info-card type, and
        // showing.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof PicBookInfoDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static boolean filled(Dialog info, int id) {
        // A step counts as filled only when its background was created from rectbg_picbookbtn; any
        // other drawable reads as not filled.
        return shadowOf(info.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.rectbg_picbookbtn;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The highest step of the book the server keeps for the logged-in user. */
    private static String serverStep(String book) {
        try {
            // Calls the details endpoint directly with the logged-in user's id and verify token,
            // so the check sees what the server stored rather than what a screen shows.
            URL url = new URL(AppRun.server().baseUrl() + "PictureCurriculum/getPictureCurriculumDetails?device_id=test&user_id="
                    + UserInfo.getInstance().getUser_id() + "&verify=" + UserInfo.getInstance().getVerify() + "&curriculumId=" + book);
            // Reads classHourProgress as a string, e.g. "4" once p3's reading step is saved.
            return new JsonParser().parse(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject()
                    .get("classHourProgress").getAsString();
        } catch (java.io.IOException e) {
            // Rethrows the IOException unchecked, so callers, including the lambda in p3, need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void p1ShelfOpensAtMyLastBookAndSwitchesLevel() {
        // Each test makes this number a member first, because shelf() logs in as it.
        AppRun.server().makeMember("13900139000", 365);
        Activity shelf = shelf();
        // The shelf opens on page 1 at level B with a count starting "26/", the member's last book
        // rather than the first.
        assertEquals(1, ((ViewPager) shelf.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("B级", text(shelf, R.id.tv_menu));
        assertTrue(text(shelf, R.id.tv_num).startsWith("26/"));
        assertTrue(AppRun.texts(shelf.getWindow().getDecorView()).containsAll(Arrays.asList("Book 5", "Rainy Day")));

        shelf.findViewById(R.id.tv_menu).performClick();
        // Picks level C in the dialog the level menu opens; the wait holds until a C-level title
        // appears on the shelf.
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_c).performClick();
        AppRun.waitFor(() -> AppRun.texts(shelf.getWindow().getDecorView()).contains("Space Trip"));
        assertEquals("C级", text(shelf, R.id.tv_menu));
        assertTrue(text(shelf, R.id.tv_num).startsWith("49/"));
        assertTrue(AppRun.texts(shelf.getWindow().getDecorView()).contains("Book 7"));
        // After the switch, cover 0 is the first C book, so its card shows that book's blurb.
        Dialog info = tapCover(shelf, 0);
        assertTrue(AppRun.texts(info.getWindow().getDecorView()).contains("A rocket flies to the moon."));
    }

    @Test
    public void p2InfoCardShowsTheStepsByProgress() {
        AppRun.server().makeMember("13900139000", 365);
        Activity shelf = shelf();
        Dialog info = tapCover(shelf, 1);
        assertEquals(PicBookInfoDialog.class, info.getClass());
        // The card's texts in order: three labelled counts, the blurb, then the four step names.
        assertEquals(Arrays.asList("核心词汇：", "3", "阅读句数：", "3", "阅读时长：", "5", "Fun things to do on a rainy day.",
                "词汇认知", "动画", "问答", "小绘本"), AppRun.texts(info.getWindow().getDecorView()));
        // For book 1 only the Q&A step is filled. For the fresh book 0 only word cognition is,
        // among the two steps checked.
        assertTrue(filled(info, R.id.tv_qa));
        assertTrue(!filled(info, R.id.tv_word_cognition) && !filled(info, R.id.tv_video_talk) && !filled(info, R.id.tv_picbook_read));
        info.findViewById(R.id.iv_close).performClick();

        Dialog fresh = tapCover(shelf, 0);
        assertTrue(filled(fresh, R.id.tv_word_cognition) && !filled(fresh, R.id.tv_qa));
        // A step the progress doesn't allow gives the LOCKED toast, and reading starts no activity
        // even after 300 ms.
        fresh.findViewById(R.id.tv_qa).performClick();
        assertEquals(LOCKED, ShadowToast.getTextOfLatestToast());
        fresh.findViewById(R.id.tv_picbook_read).performClick();
        AppRun.pass(300);
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void p3StepsOpenTheServersPagesAndSaveProgress() {
        AppRun.server().makeMember("13900139000", 365);
        Activity shelf = shelf();
        Dialog info = tapCover(shelf, 1);
        // Step 1 opens PicBookDetailActivity with type 1 and the activityId PB-B2-W.
        info.findViewById(R.id.tv_word_cognition).performClick();
        Activity words = AppRun.follow();
        assertEquals(PicBookDetailActivity.class, words.getClass());
        assertEquals(1, words.getIntent().getIntExtra("type", 0));
        assertEquals("PB-B2-W", words.getIntent().getStringExtra("activityId"));
        AppRun.waitFor(() -> ((ViewPager) words.findViewById(R.id.vp_content)).getAdapter() != null);
        AppRun.pass(300);
        assertEquals(Arrays.asList("rain", "umbrella", "boots"), AppRun.texts(words.getWindow().getDecorView()));
        // Q&A is still refused right after the word screen opens; it opens only after the video
        // step below.
        info.findViewById(R.id.tv_qa).performClick();
        assertEquals(LOCKED, ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.tv_video_talk).performClick();
        // A one-element array lets the lambda store the started intent, since a lambda may only
        // capture effectively final locals.
        Intent[] video = new Intent[1];
        AppRun.waitFor(() -> (video[0] = AppRun.nextStarted()) != null);
        assertEquals(PlayVideoActivity.class.getName(), video[0].getComponent().getClassName());
        // The video URL is the server's base URL plus media/video.mp4.
        assertEquals(AppRun.server().baseUrl() + "media/video.mp4", video[0].getStringExtra("url"));

        info.findViewById(R.id.tv_qa).performClick();
        Activity qa = AppRun.follow();
        // Q&A opens the same detail screen with type 3, and its pages show the two questions.
        assertEquals(3, qa.getIntent().getIntExtra("type", 0));
        AppRun.waitFor(() -> ((ViewPager) qa.findViewById(R.id.vp_content)).getAdapter() != null);
        AppRun.pass(300);
        assertEquals(Arrays.asList("Which one is the umbrella?", "Which one are the boots?"), AppRun.texts(qa.getWindow().getDecorView()));

        info.findViewById(R.id.tv_picbook_read).performClick();
        Activity read = AppRun.follow();
        // Reading opens with type 4 and a visible foldable list of 3 pages.
        assertEquals(4, read.getIntent().getIntExtra("type", 0));
        FoldableListLayout fold = read.findViewById(R.id.foldList);
        AppRun.waitFor(() -> fold.getAdapter() != null);
        AppRun.pass(300);
        assertEquals(View.VISIBLE, fold.getVisibility());
        assertEquals(3, fold.getCount());
        assertTrue(AppRun.texts(read.getWindow().getDecorView()).contains("It is raining."));
        // Polls the server itself until opening the reading step has been saved there.
        AppRun.waitFor(() -> "4".equals(serverStep("PB-B2")));

        // one tap on a page's menu icon is one event
        MenuTaps taps = new MenuTaps();
        // Registered only around the single click, so events posted at any other time are not
        // counted and exactly one is expected.
        EventBus.getDefault().register(taps);
        ViewGroup icons = fold.findViewById(R.id.ll_rt_menu);
        // Clicks the menu button in the last child of the fold list's icon row.
        icons.getChildAt(icons.getChildCount() - 1).findViewById(R.id.btn_menu).performClick();
        EventBus.getDefault().unregister(taps);
        assertEquals(1, taps.count);
    }

    /** Counts the menu-icon events the screens post. */
    public static class MenuTaps {
        int count;

        @Subscribe
        public void onEvent(MenuIconEvent event) {
            count++;
        }
    }
}

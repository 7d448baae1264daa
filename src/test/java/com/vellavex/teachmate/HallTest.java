/*
 * Tests the hall's article lists and its course-language card. Each test points the app at the
 * test server, stores or registers a user, launches the app and follows its splash to the main
 * screen. It then waits on the main looper for server answers to show up as text. The
 * pull-to-refresh header is driven with raw touch events and checked through its text, its arrow's
 * rotation and the lists getting new adapters. The language picker is driven through its pager,
 * checking the loaded card and the notice for a language that has no course.
 */
package com.vellavex.teachmate;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellavex.teachmate.ui.activity.WebNewsActivity;
import com.vellavex.teachmate.ui.widget.ClassicHeaderView;
import com.vellavex.teachmate.ui.widget.HeaderRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M1 hall articles, M2 course language and its progress card. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {

    @After
    public void end() {
        AppRun.end();
    }

    /**
     * Unlike startAs, this stores no user itself, so each test logs in first; the one-second pass
     * lets the splash move on to the next screen.
     */
    private static Activity main() {
        AppRun.launch();
        AppRun.pass(1000);
        return AppRun.follow();
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The visible view showing exactly this text. */
    static TextView text(View root, String s) {
        // A hidden view hides its whole subtree, so text inside a gone panel is never found.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), s);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search in which the root itself counts; the first match in child order wins, or
     * null if there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void articlesLoadRefreshAndOpen() {
        // server() must run before loginAs, because it sets the API address that the login POST
        // uses.
        AppRun.server();
        AppRun.loginAs("13800138000", "teach1234");
        Activity main = main();
        AppRun.waitFor(() -> AppRun.texts(decor(main)).contains("用歌曲带动课堂气氛"));
        List<String> texts = AppRun.texts(decor(main));
        assertTrue(texts.contains("认识 TeachMate"));
        assertTrue(texts.contains("绘本阅读四步法"));
        assertTrue(texts.contains("幼儿英语启蒙的五个小游戏"));

        RecyclerView about = main.findViewById(R.id.rv_maige);
        HeaderRecyclerView news = find(decor(main), HeaderRecyclerView.class);
        // The old adapters are kept so the refresh can be detected by both lists receiving new
        // ones.
        RecyclerView.Adapter<?> aboutBefore = about.getAdapter();
        RecyclerView.Adapter<?> newsBefore = news.getAdapter();
        View pull = main.findViewById(R.id.refresh_layout);
        AppRun.touch(pull, MotionEvent.ACTION_DOWN, 100, 100);
        // Fifteen moves from y=140 to 700 in steps of 40 pull the view 600 pixels below the down
        // point at y=100.
        for (int y = 140; y <= 700; y += 40) AppRun.touch(pull, MotionEvent.ACTION_MOVE, 100, y);
        AppRun.touch(pull, MotionEvent.ACTION_UP, 100, 700);
        // The header shows "刷新完成" when the refresh has completed; the list check below then waits
        // for the new data.
        AppRun.waitFor(() -> AppRun.texts(decor(main)).contains("刷新完成"));
        AppRun.waitFor(() -> about.getAdapter() != aboutBefore && news.getAdapter() != newsBefore);
        assertNotSame(aboutBefore, about.getAdapter());
        // Lets a second of delayed main-thread work run before the list is read again.
        AppRun.pass(1000);
        assertTrue(AppRun.texts(decor(main)).contains("用歌曲带动课堂气氛"));

        // Adapter position 2 of the header list is expected to hold this article; the title is
        // checked before the tap so a wrong card fails here.
        View card = news.getLayoutManager().findViewByPosition(2);
        assertEquals("用歌曲带动课堂气氛", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        card.findViewById(R.id.iv_bigimg).performClick();
        Activity page = AppRun.follow();
        assertEquals(WebNewsActivity.class, page.getClass());
        Intent opened = page.getIntent();
        assertEquals("203", opened.getStringExtra("articleId"));
        // The article screen gets the id as a string extra and type 1 as an int extra; -1 is only
        // the default when the extra is missing.
        assertEquals(1, opened.getIntExtra("type", -1));
        assertTrue(AppRun.texts(decor(page)).contains(page.getString(R.string.str_news)));
        String loaded = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("articleId=203"));
    }

    @Test
    public void pullHeaderArrowTurnsPastTheEdgeAndBack() {
        AppRun.server();
        AppRun.loginAs("13800138000", "teach1234");
        Activity main = main();
        AppRun.waitFor(() -> AppRun.texts(decor(main)).contains("用歌曲带动课堂气氛"));
        View pull = main.findViewById(R.id.refresh_layout);
        ClassicHeaderView header = find(decor(main), ClassicHeaderView.class);
        View arrow = header.findViewById(R.id.iv_arrow);
        // The same 600-pixel drag as in the refresh test, but the finger stays down, so the header
        // shows its release state.
        AppRun.touch(pull, MotionEvent.ACTION_DOWN, 100, 100);
        for (int y = 140; y <= 700; y += 40) AppRun.touch(pull, MotionEvent.ACTION_MOVE, 100, y);
        AppRun.pass(600);
        assertEquals("松开立即刷新", ((TextView) header.findViewById(R.id.tv_desc)).getText().toString());
        // Past the edge the arrow has turned a half turn to -180 degrees, after 600 ms for its
        // animation.
        assertEquals(-180f, arrow.getRotation(), 0.1f);
        // Fifteen moves from 660 back to 100 return the finger to the down point, below the edge,
        // so the text and the arrow turn back to 0.
        for (int y = 660; y >= 100; y -= 40) AppRun.touch(pull, MotionEvent.ACTION_MOVE, 100, y);
        AppRun.pass(600);
        assertEquals("下拉可以刷新", ((TextView) header.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(0f, arrow.getRotation(), 0.1f);
        // Lifts the finger where the drag began.
        AppRun.touch(pull, MotionEvent.ACTION_UP, 100, 100);
    }

    @Test
    public void englishLoadsTheCardAndASecondPageLanguageIsItsOwn() {
        AppRun.server();
        // A freshly registered number is used, with its SMS code read from the server.
        AppRun.loginNew("15600000201");
        Activity main = main();
        AppRun.waitFor(() -> text(decor(main), "英语") != null);
        ((View) text(decor(main), "英语").getParent()).performClick();
        // The card is shown first and its lesson title is filled afterwards, so the test waits for
        // each in turn.
        AppRun.waitFor(() -> main.findViewById(R.id.rl_learn_info).getVisibility() == View.VISIBLE);
        TextView title = main.findViewById(R.id.tv_lesson_title);
        AppRun.waitFor(() -> title.getText().length() > 0);
        assertEquals("Lesson 1 Hello!: Greetings and names", title.getText().toString());
        assertEquals("1课时", ((TextView) main.findViewById(R.id.tv_learn_count)).getText().toString());
        assertEquals("英语", ((TextView) main.findViewById(R.id.tv_lanname)).getText().toString());

        // The picker again; on its second page sits the ninth language alone.
        main.findViewById(R.id.iv_exchange).performClick();
        ViewPager pages = main.findViewById(R.id.vp_language);
        pages.setCurrentItem(1);
        // Lets the pager settle on its second page before the cell there is searched for.
        AppRun.pass(500);
        ((View) text(pages, "葡萄牙语").getParent()).performClick();
        AppRun.pass(1000);
        // This language has no course: a notice toast appears and the progress card is hidden
        // again.
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.rl_learn_info).getVisibility());
    }
}

/*
 * Opens one article from the hall and tests everything on its web screen: the URL that is loaded,
 * a comment mixing typed words with emoticon cells, and the three share entries. The comment is
 * built with the emoticon pager and a grid cell's position maps to a bracketed code, and the sent
 * text is read back from the last JavaScript the WebView ran. The share entries are checked
 * through the share log line, the clipboard with its toast, and the browser intent. All three must
 * carry the same bare article link.
 */
package com.vellavex.teachmate;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.vellavex.teachmate.ui.activity.WebNewsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M9: an article from the hall: loaded, commented with an emoticon, shared, link copied, opened in a browser. */
@RunWith(RobolectricTestRunner.class)
public class ArticlePageTest {

    /**
     * Destroys every opened screen and clears the stored user, so each test begins from a cold
     * start.
     */
    @After
    public void end() {
        AppRun.end();
    }

    @Test
    public void readCommentShareCopyAndOpenInBrowser() {
        Activity main = AppRun.startAs("13800138000", "teach1234");
        View hall = main.getWindow().getDecorView();
        // The hall list is filled from a server answer that arrives on the main looper, so the
        // test waits for the title instead of reading it at once.
        AppRun.waitFor(() -> AppRun.texts(hall).contains("用歌曲带动课堂气氛"));
        // The title text is found first and the card around it is then climbed to, because the tap
        // target is the card's big image, not the title.
        cardOf(hall, "用歌曲带动课堂气氛").findViewById(R.id.iv_bigimg).performClick();
        Activity page = AppRun.follow();
        assertEquals(WebNewsActivity.class, page.getClass());
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        String loaded = web.getLastLoadedUrl();
        // The loaded URL is expected to begin with the page address, carry user id 10001 in its
        // middle and end with the article id 203 and isTy=0.
        assertTrue(loaded.startsWith("https://web.app.example/teach/index.html?"));
        assertTrue(loaded.contains("&user_id=10001&"));
        assertTrue(loaded.endsWith("&articleId=203&isTy=0"));

        EditText input = (EditText) page.findViewById(R.id.et_input);
        input.performClick();
        type(input, "好课");
        page.findViewById(R.id.iv_expression2).performClick();
        // Gives the emoji panel time to show before its visibility is checked.
        AppRun.pass(300);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_emoji).getVisibility());
        ViewPager emoticons = (ViewPager) page.findViewById(R.id.emoticons_pager);
        GridView grid = (GridView) emoticons.getChildAt(0).findViewById(R.id.emoticons_grid);
        // Cell i inserts the code [i+1] at the cursor, so cells 0 and 1 give "好课[1][2]", and
        // typing "推荐" after them completes the sent text.
        grid.getChildAt(0).findViewById(R.id.item).performClick();
        grid.getChildAt(1).findViewById(R.id.item).performClick();
        type(input, "推荐");
        page.findViewById(R.id.tv_send).performClick();
        // The comment goes to the page as a publishComment call with the text quoted; the second
        // send below starts from an empty field, so the first send clears the input.
        assertEquals("javascript:publishComment(\"好课[1][2]推荐\")", web.getLastEvaluatedJavascript());
        // two emoticons, the last taken back with the delete cell, then one put between the words
        type(input, "谢谢");
        grid.getChildAt(1).findViewById(R.id.item).performClick();
        grid.getChildAt(2).findViewById(R.id.item).performClick();
        // The delete cell is the adapter's last item, built through getView instead of taken from
        // the grid's children. Trace: "谢谢" then cells 1 and 2 give "谢谢[2][3]", the delete cell
        // removes the whole [3] code, the cursor moves to 1, and cell 4 inserts [5], leaving
        // "谢[5]谢[2]".
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.item).performClick();
        input.setSelection(1);
        grid.getChildAt(4).findViewById(R.id.item).performClick();
        page.findViewById(R.id.tv_send).performClick();
        assertEquals("javascript:publishComment(\"谢[5]谢[2]\")", web.getLastEvaluatedJavascript());
        // After the back key the share icon must be visible again, since it is tapped next.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_share).getVisibility());

        page.findViewById(R.id.iv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // Lets the share dialog's RecyclerView lay out its five entry rows.
        AppRun.pass(100);
        RecyclerView entries = (RecyclerView) share.findViewById(R.id.rv_share);
        assertEquals(5, entries.getChildCount());
        // Clears the log so that entry 0 of the ShareAction tag is the share made by the next tap.
        ShadowLog.clear();
        entries.getChildAt(1).findViewById(R.id.iv_icon).performClick();
        // the link that leaves the app carries the article, not the user's device id, user id and token
        String link = "https://web.app.example/teach/index.html?articleId=203&isTy=0";
        // The log line records the platform, the article title and the link, and shows that no
        // media other than UMWeb is attached.
        assertEquals("share to WEIXIN: text=null, media=UMWeb, title=用歌曲带动课堂气氛, url=" + link,
                ShadowLog.getLogsForTag("ShareAction").get(0).msg);
        // Entry 3 copies the link; the clipboard's first item and the success toast are both
        // checked.
        entries.getChildAt(3).findViewById(R.id.iv_icon).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Entry 2 hands the link to a browser through an ACTION_VIEW intent, which is read without
        // being opened.
        entries.getChildAt(2).findViewById(R.id.iv_icon).performClick();
        Intent browser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(link, browser.getDataString());
    }

    /** Types at the cursor, as the keyboard does. */
    private static void type(EditText field, String text) {
        // Inserts at the selection start and ignores the selection end, so a selected range stays
        // and is not replaced.
        field.getText().insert(field.getSelectionStart(), text);
    }

    /** The list card (item root) that shows the text. */
    private static View cardOf(View root, String text) {
        // If no text view matches, hit is null and the loop below throws, which fails the test.
        View hit = find(root, text);
        View v = hit;
        // Climbs parents until one holds an iv_bigimg; for a match inside a card this stops at
        // that card's root, the first ancestor containing the image.
        while (v.findViewById(R.id.iv_bigimg) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first exact match, hidden views included, unlike the
        // visible-only search in the hall tests.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }
}

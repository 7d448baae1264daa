/*
 * Starts the app with a stored login, goes through the My tab to About Us and checks that the
 * version label is shown. It then taps the privacy entry and checks the web screen it opens: the
 * loaded address, the "隐私政策" title and the hidden bottom bar.
 */
package com.vellavex.teachmate;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.vellavex.teachmate.ui.activity.AboutUsActivity;
import com.vellavex.teachmate.ui.activity.WebNewsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M11: About Us shows the app's version and opens the privacy page as it is. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    /**
     * Runs after each test so that screens and the stored user do not carry over into the next
     * one.
     */
    @After
    public void end() {
        AppRun.end();
    }

    @Test
    public void showsTheVersionAndOpensThePrivacyPage() {
        Activity main = AppRun.startAs("13800138000", "teach1234");
        main.findViewById(R.id.ll_my).performClick();
        // Lets the tab switch finish on the main looper before the About Us entry is looked up.
        AppRun.pass(100);
        main.findViewById(R.id.ll_about_us).performClick();
        Activity about = AppRun.follow();
        assertEquals(AboutUsActivity.class, about.getClass());
        // Only visible text views are collected, so the version must actually be on screen, not
        // merely in the layout.
        assertTrue(AppRun.texts(about.getWindow().getDecorView()).contains("V1.0"));

        about.findViewById(R.id.ll_private).performClick();
        Activity page = AppRun.follow();
        assertEquals(WebNewsActivity.class, page.getClass());
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals("https://www.lingua-app.example", shadowOf(web).getLastLoadedUrl());
        assertTrue(AppRun.texts(page.getWindow().getDecorView()).contains("隐私政策"));
        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom).getVisibility());
    }
}

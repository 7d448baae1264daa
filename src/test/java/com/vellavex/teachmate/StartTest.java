/*
 * Robolectric tests of the launch path. The splash must be finishing once a second has passed, and
 * a user with no stored login must reach the first login step. A stored user goes straight to the
 * main screen, which must show subject and lesson texts from the server. That screen must still
 * hold exactly two fragments after it is recreated.
 */
package com.vellavex.teachmate;

import android.app.Activity;

import com.vellavex.teachmate.ui.activity.LoginStep1Activity;
import com.vellavex.teachmate.ui.activity.MainActivity;
import com.vellavex.teachmate.ui.activity.SplashActivity;

import org.junit.After;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** S1: the launcher's splash routes a new user to login and a stored user to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void end() {
        // JUnit runs @After methods even when an assertion fails, so every test's run is ended
        // here before the next test starts.
        AppRun.end();
    }

    @Test
    public void newUserLandsOnLogin() {
        Activity splash = AppRun.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        // The splash is expected to be finishing once 1000 ms of run time have passed; the
        // isFinishing check below depends on this step.
        AppRun.pass(1000);
        assertTrue(splash.isFinishing());
        Activity landed = AppRun.follow();
        assertEquals(LoginStep1Activity.class, landed.getClass());
    }

    @Test
    public void storedUserLandsOnTheHallWithTheServersData() {
        Activity main = AppRun.startAs("13800138000", "teach1234");
        assertEquals(MainActivity.class, main.getClass());
        // The hall's texts arrive asynchronously, so the reads below wait until 法语 appears, which
        // marks the server's answer as rendered.
        AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains("法语"));
        List<String> texts = AppRun.texts(main.getWindow().getDecorView());
        assertTrue(texts.contains("英语"));
        assertTrue(texts.contains("用歌曲带动课堂气氛"));
        assertTrue(texts.contains("认识 TeachMate"));
        AppRun.pass(1500);
        assertFalse(main.isFinishing());

        // made again after a configuration change: one hall tab and one personal tab, not two of each
        MainActivity again = AppRun.recreate((MainActivity) main);
        AppRun.pass(100);
        assertEquals(2, again.getSupportFragmentManager().getFragments().size());
    }
}

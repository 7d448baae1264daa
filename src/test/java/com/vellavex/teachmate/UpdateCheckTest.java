package com.vellavex.teachmate;

import android.app.Dialog;

import com.vellavex.teachmate.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** M13: the main screen asks the server for the app version; only a newer one brings the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @After
    public void end() {
        // Put back to 1 so later tests get no update offer, even when this test fails midway.
        AppRun.server().setAppSequenceNum(1);
        AppRun.end();
    }

    @Test
    public void sameVersionShowsNothingNewerVersionShowsTheUpdateDialog() {
        AppRun.server().setAppSequenceNum(1);
        openMain();
        assertFalse(updateDialogShown());
        // Ends the first run so the second gets a fresh main screen and its own version check.
        AppRun.end();

        AppRun.server().setAppSequenceNum(2);
        openMain();
        assertTrue(updateDialogShown());
    }

    private static boolean updateDialogShown() {
        // The shown list also keeps dialogs already closed, so only a showing one with the update
        // title counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppRun.texts(d.getWindow().getDecorView()).contains("发现新版本")) return true;
        }
        return false;
    }

    /** Opens the main screen as a stored user and waits until the version answer was handled. */
    private static void openMain() {
        // Cleared so the wait below sees this run's version answer, not the previous run's.
        ShadowLog.clear();
        AppRun.loginAs("13800138000", "teach1234");
        AppRun.launch();
        AppRun.pass(1000);
        assertEquals(MainActivity.class, AppRun.follow().getClass());
        // The "versionCode::" line marks the version answer as handled. The extra 100 ms lets a
        // dialog appear.
        AppRun.waitFor(() -> ShadowLog.getLogsForTag("TeachMate").stream().anyMatch(l -> l.msg.startsWith("versionCode::")));
        AppRun.pass(100);
    }
}

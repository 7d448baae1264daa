/*
 * Starts the app with a stored user id and a verify token the server did not issue. It expects
 * MainActivity to show the login-invalid dialog, and its confirm to clear the login, finish the
 * hall and open LoginStep1Activity.
 */
package com.vellavex.teachmate;

import android.app.Activity;
import android.app.Dialog;

import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.ui.activity.LoginStep1Activity;
import com.vellavex.teachmate.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A7: a token the server did not issue brings the login-expired dialog, whose confirm logs out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @After
    public void end() {
        AppRun.end();
    }

    @Test
    public void expiredSessionLeadsBackToLogin() {
        // Called before the launch; unlike the other tests, no member is made.
        AppRun.server();
        UserInfo.getInstance().setUser_id("10001");
        // The id and token go into UserInfo before the app launches.
        UserInfo.getInstance().setVerify("not-issued");
        AppRun.launch();
        // Lets 1000 ms of app time pass before following the started activity, which must be
        // MainActivity.
        AppRun.pass(1000);
        Activity main = AppRun.follow();
        assertEquals(MainActivity.class, main.getClass());
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Compares with the string resource, so the check follows the app's own title text.
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.str_logininvalid_title)));
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Read right after the click, so the logout and the finish must happen within the confirm
        // click.
        assertFalse(UserInfo.getInstance().isLogin());
        assertTrue(main.isFinishing());
        assertEquals(LoginStep1Activity.class, AppRun.follow().getClass());
    }
}

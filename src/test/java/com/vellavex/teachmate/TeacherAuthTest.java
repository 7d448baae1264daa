/*
 * Robolectric test of teacher applications. A user registered through the server's SMS code opens
 * the personal tab and then the application form. An address whose domain has no dot is refused
 * with a toast, and the form stays open. A valid address switches the form to its completion view.
 * The server must then hold exactly one application for this user.
 */
package com.vellavex.teachmate;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.ui.activity.TeacherAuthActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** M7: apply as a teacher from the Personal tab; the server refuses a bad email, takes a good one. */
@RunWith(RobolectricTestRunner.class)
public class TeacherAuthTest {

    /**
     * The personal tab is expected to show 用户 followed by this phone's last four digits, 6007.
     */
    private static final String PHONE = "13600136007";

    @After
    public void end() {
        AppRun.end();
    }

    @Test
    public void badEmailIsRefusedThenTheApplicationIsSent() {
        registerAs(PHONE);
        AppRun.launch();
        AppRun.pass(1000);
        Activity main = AppRun.follow();
        main.findViewById(R.id.ll_my).performClick();
        // The personal tab must have loaded its user name before its teacher entry is clicked.
        AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains("用户6007"));
        main.findViewById(R.id.ll_teacer).performClick();
        Activity auth = AppRun.follow();
        assertEquals(TeacherAuthActivity.class, auth.getClass());
        EditText email = (EditText) auth.findViewById(R.id.et_email);

        // The domain has no dot, so the commit must be refused: the toast shows, the form stays
        // visible and the completion view stays hidden.
        email.setText("li.teacher@kinder");
        auth.findViewById(R.id.btn_commit).performClick();
        AppRun.waitFor(() -> ShadowToast.showedToast("邮箱格式错误"));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.ll_content).getVisibility());
        assertEquals(View.GONE, auth.findViewById(R.id.ll_complete).getVisibility());

        email.setText("li.teacher@kinder.example");
        auth.findViewById(R.id.btn_commit).performClick();
        AppRun.waitFor(() -> auth.findViewById(R.id.ll_complete).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, auth.findViewById(R.id.ll_content).getVisibility());
        // Scans every application the server recorded; exactly one for this user shows the refused
        // address was never stored and the accepted one was stored once.
        String userId = UserInfo.getInstance().getUser_id();
        int sent = 0;
        for (Map<String, String> application : AppRun.server().teacherApplications()) {
            if (userId.equals(application.get("user_id"))) {
                assertEquals("li.teacher@kinder.example", application.get("applyEmail"));
                sent++;
            }
        }
        assertEquals(1, sent);
    }

    /** Registers (or logs in) the phone through the server's SMS code, as LoginStep1/2 do. */
    private static void registerAs(String phone) {
        // The code request comes first so the server holds a code for this phone that smsCode can
        // hand back.
        AppRun.post("User/get_sms_verification_code", "device_id", "test", "phonenumber", phone);
        JsonObject answer = AppRun.post("User/check_verification_code", "device_id", "test",
                "phonenumber", phone, "verify_code", AppRun.server().smsCode(phone));
        // The returned id and verify token go into the UserInfo singleton, so the launch that
        // follows starts as this logged-in user.
        UserInfo.getInstance().setUser_id(answer.get("userId").getAsString());
        UserInfo.getInstance().setVerify(answer.get("verify").getAsString());
        UserInfo.getInstance().setPhoneNumber(phone);
    }
}

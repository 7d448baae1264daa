/*
 * Robolectric tests that run login, registration, password reset, WeChat login, school and job
 * choice and logout through the screens, against the server from AppRun.server(). Text goes in key
 * by key through type(), which inserts at the cursor, so fields are cleared first when their old
 * text must go. Each login step moves on to the next screen, which the test takes with
 * AppRun.follow(); freshStart and relaunch close the app and drain the queued start requests
 * before launching again. Server state is checked outside the UI with AppRun.post and a direct
 * getUserInfo request, using the user id and verify token held in UserInfo.
 */
package com.vellavex.teachmate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.UMShareAPI;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.ui.activity.AboutUsActivity;
import com.vellavex.teachmate.ui.activity.EditSchoolActivity;
import com.vellavex.teachmate.ui.activity.EditUserInfoActivity;
import com.vellavex.teachmate.ui.activity.LoginStep1Activity;
import com.vellavex.teachmate.ui.activity.LoginStep2Activity;
import com.vellavex.teachmate.ui.activity.LoginStep3Activity;
import com.vellavex.teachmate.ui.activity.LoginStep4Activity;
import com.vellavex.teachmate.ui.activity.LoginStepPswActivity;
import com.vellavex.teachmate.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1-A6: login, registration, password reset, WeChat, school and job, logout, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @After
    public void end() {
        // The WeChat account is cleared after each test, so the next one starts with none set, the
        // state a4 treats as a phone without WeChat.
        UMShareAPI.setWeChatAccount(null);
        AppRun.end();
    }

    @Test
    public void a1LogInWithPhoneAndSmsCode() {
        LoginStep1Activity step1 = openLogin();
        EditText phone = step1.findViewById(R.id.et_telephone);
        // An 11-digit number is grouped 3-4-4 as it is typed, and the status icon shows, yet
        // getting a code is refused with the check-phone toast and no screen starts.
        type(phone, "23800138000");
        assertEquals("238 0013 8000", phone.getText().toString());
        assertEquals(View.VISIBLE, step1.findViewById(R.id.iv_status).getVisibility());
        step1.findViewById(R.id.btn_getcode).performClick();
        assertEquals(step1.getString(R.string.str_check_phone), ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());

        // Cleared because type() inserts at the cursor and would otherwise add to the old number.
        phone.setText("");
        LoginStep2Activity step2 = requestCode(step1, "13800138000");
        assertTrue(AppRun.texts(step2.getWindow().getDecorView()).contains("我们已向 +86 13800138000 发送了一个6位验证码"));
        String code = AppRun.server().smsCode("13800138000");
        // Only the first digit is changed, always to a different one: for example "482913" becomes
        // "082913" and "012345" becomes "112345", so the code is wrong but has the right length.
        typeCode(step2, code.startsWith("0") ? "1" + code.substring(1) : "0" + code.substring(1));
        step2.findViewById(R.id.btn_next).performClick();
        AppRun.waitFor(() -> "验证码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppRun.nextStarted());
        press(step2, KeyEvent.KEYCODE_DEL);
        press(step2, KeyEvent.KEYCODE_DEL); // each press takes one digit back
        // Two deletes leave code.length() - 2 filled boxes, 4 for a 6-digit code, and the four
        // deletes that follow empty the view before the right code is typed.
        assertEquals(code.length() - 2, AppRun.texts(step2.findViewById(R.id.verity_codeview)).size());
        for (int i = 0; i < 4; i++) {
            press(step2, KeyEvent.KEYCODE_DEL);
        }
        typeCode(step2, code);
        step2.findViewById(R.id.btn_next).performClick();
        assertEquals(MainActivity.class, AppRun.follow().getClass());
        assertEquals("10001", UserInfo.getInstance().getUser_id());
        AppRun.pass(1000);
        // The login screens finish after MainActivity starts, which pass(1000) waits for.
        assertTrue(step1.isFinishing() && step2.isFinishing());

        // a new phone number registers: password, then school and job (skipped here; A5 picks them)
        step1 = freshStart();
        step2 = requestCode(step1, "13500135001");
        typeCode(step2, AppRun.server().smsCode("13500135001"));
        step2.findViewById(R.id.btn_next).performClick();
        LoginStep3Activity step3 = AppRun.follow();
        type((EditText) step3.findViewById(R.id.et_psw), "abc123");
        // "abc123" shows the format error, and confirming it gives the format toast; typing "45"
        // makes "abc12345", which hides the error.
        assertEquals(View.VISIBLE, step3.findViewById(R.id.tv_setpsw_error).getVisibility());
        type((EditText) step3.findViewById(R.id.et_conirm_psw), "abc123");
        step3.findViewById(R.id.btn_confirm_psw).performClick();
        assertEquals("请根据提示输出正确格式", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());
        type((EditText) step3.findViewById(R.id.et_psw), "45");
        assertEquals(View.GONE, step3.findViewById(R.id.tv_setpsw_error).getVisibility());
        // null keeps the "abc12345" already typed, and only the confirm field is refilled.
        LoginStep4Activity step4 = setPassword(step3, null, "abc12345");
        step4.findViewById(R.id.tv_right_title).performClick();
        assertEquals(MainActivity.class, AppRun.follow().getClass());
        AppRun.pass(1000);
        assertTrue(step1.isFinishing() && step2.isFinishing() && step3.isFinishing() && step4.isFinishing());
        assertEquals("13500135001", UserInfo.getInstance().getPhoneNumber());
        // A password login posted straight to the server proves the password was stored.
        assertEquals("2", AppRun.post("User/passWordLogin", "device_id", "t", "phoneNumber", "13500135001", "passWord", "abc12345").get("userFlag").getAsString());
    }

    @Test
    public void a2LogInWithPhoneAndPassword() {
        LoginStep1Activity step1 = openLogin();
        LoginStepPswActivity psw = openPasswordLogin(step1);
        EditText account = psw.findViewById(R.id.et_account);
        // The account field groups digits 3-4-4 as they are typed.
        type(account, "138  00138000"); // a space typed after the separator is dropped
        assertEquals("138 0013 8000", account.getText().toString());
        type((EditText) psw.findViewById(R.id.et_psw), "teach12345");
        psw.findViewById(R.id.btn_confirm_psw).performClick();
        // The wrong password gets the default error toast, no screen starts and the user is not
        // logged in.
        AppRun.waitFor(() -> psw.getString(R.string.str_ERROR_DEFAULT).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppRun.nextStarted());
        assertFalse(UserInfo.getInstance().isLogin());

        ((EditText) psw.findViewById(R.id.et_psw)).setText("");
        assertEquals(MainActivity.class, passwordLogin(psw, null, "teach1234").getClass());
        assertEquals("10001", UserInfo.getInstance().getUser_id());
        AppRun.pass(1000);
        assertTrue(psw.isFinishing() && step1.isFinishing());
    }

    @Test
    public void a3ResetAForgottenPassword() {
        // The user is created through server posts, so only the reset runs through the screens.
        register("13500135003", "oldpass123");
        LoginStepPswActivity psw = openPasswordLogin(openLogin());
        psw.findViewById(R.id.tv_forget_psw).performClick();
        LoginStep1Activity reset = AppRun.follow();
        assertTrue(AppRun.texts(reset.getWindow().getDecorView()).contains(reset.getString(R.string.str_reset_psw)));
        // The reset screen is a LoginStep1Activity with the reset title and without the
        // password-login link.
        assertEquals(View.GONE, reset.findViewById(R.id.tv_psw_login).getVisibility());
        LoginStep2Activity step2 = requestCode(reset, "13500135003");
        typeCode(step2, AppRun.server().smsCode("13500135003"));
        step2.findViewById(R.id.btn_next).performClick();
        LoginStep3Activity step3 = AppRun.follow();
        assertEquals(step3.getString(R.string.str_set_newpsw), ((TextView) step3.findViewById(R.id.tv_set_psw)).getText().toString());
        LoginStep4Activity step4 = setPassword(step3, "newpass123", "newpass123");
        step4.findViewById(R.id.tv_right_title).performClick();
        assertEquals(MainActivity.class, AppRun.follow().getClass());

        psw = openPasswordLogin(freshStart());
        assertEquals(MainActivity.class, passwordLogin(psw, "13500135003", "newpass123").getClass());
        assertTrue(UserInfo.getInstance().isLogin());
    }

    @Test
    public void a4WeChatLogin() {
        // no WeChat app on the phone: the WeChat icon does nothing, on both login screens
        LoginStep1Activity step1 = openLogin();
        step1.findViewById(R.id.iv_weixin).performClick();
        AppRun.pass(500);
        LoginStepPswActivity psw = openPasswordLogin(step1);
        psw.findViewById(R.id.iv_weixin).performClick();
        AppRun.pass(500);
        // No toast and no started screen: the WeChat icon does nothing without an account set.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());

        // a known WeChat user, from LoginStep1
        UMShareAPI.setWeChatAccount(weChat("wx-union-wang", "王园长"));
        // Back from the password screen to code login, where the known WeChat user logs straight
        // in.
        psw.findViewById(R.id.tv_code_login).performClick();
        step1.findViewById(R.id.iv_weixin).performClick();
        assertEquals(MainActivity.class, AppRun.follow().getClass());
        assertEquals(step1.getString(R.string.str_auth_success), ShadowToast.getTextOfLatestToast());
        assertEquals("10002", UserInfo.getInstance().getUser_id());

        // a new WeChat user, from LoginStepPsw: binds a phone, sets a password, goes on
        UMShareAPI.setWeChatAccount(weChat("wx-union-new", "新老师"));
        psw = openPasswordLogin(freshStart());
        psw.findViewById(R.id.iv_weixin).performClick();
        LoginStep1Activity bind = AppRun.follow();
        // A new WeChat user leaves the password screen for a bind screen, whose code and password
        // steps match registration.
        assertTrue(psw.isFinishing());
        assertTrue(AppRun.texts(bind.getWindow().getDecorView()).contains(bind.getString(R.string.str_wechatbind_title)));
        LoginStep2Activity step2 = requestCode(bind, "13500135004");
        typeCode(step2, AppRun.server().smsCode("13500135004"));
        step2.findViewById(R.id.btn_next).performClick();
        LoginStep4Activity step4 = setPassword(AppRun.follow(), "wechat1234", "wechat1234");
        step4.findViewById(R.id.tv_right_title).performClick();
        assertEquals(MainActivity.class, AppRun.follow().getClass());
        // Asked again, the server reports the WeChat id as bound to the user now logged in and
        // keeps the WeChat name as the user name.
        JsonObject again = AppRun.post("User/weChatLogin", "device_id", "t", "weChatId", "wx-union-new");
        assertTrue(again.get("hasBindPhonenumber").getAsBoolean());
        assertEquals(UserInfo.getInstance().getUser_id(), again.get("userId").getAsString());
        assertEquals("新老师", userInfo().get("userName").getAsString());
    }

    @Test
    public void a5SchoolFromTheSearchAndJobFromTheWheel() {
        LoginStep2Activity step2 = requestCode(openLogin(), "13500135005");
        typeCode(step2, AppRun.server().smsCode("13500135005"));
        step2.findViewById(R.id.btn_next).performClick();
        LoginStep4Activity step4 = setPassword(AppRun.follow(), "school1234", "school1234");
        step4.findViewById(R.id.rl_school).performClick();
        // Two schools match the key word; picking one and confirming returns to the school and job
        // rows.
        ListView found = pickSchool(step4, "阳光", "阳光双语幼儿园");
        assertEquals(2, found.getAdapter().getCount());
        step4.findViewById(R.id.btn_info_confirm).performClick();
        assertEquals(View.VISIBLE, step4.findViewById(R.id.rl_school).getVisibility());
        // the field emptied and confirmed keeps the school shown, and that one is sent
        step4.findViewById(R.id.rl_school).performClick();
        ((EditText) step4.findViewById(R.id.et_info)).setText("");
        step4.findViewById(R.id.btn_info_confirm).performClick();
        AppRun.pass(500);
        assertEquals("阳光双语幼儿园", ((TextView) step4.findViewById(R.id.tv_schoolinfo_status)).getText().toString());
        step4.findViewById(R.id.rl_job).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ListView rows = wheel.findViewById(R.id.wheelview);
        AppRun.pass(100);
        // Scrolls the wheel by three row heights, taken from the first row, and then confirms the
        // job that lands in the middle.
        rows.scrollListBy(3 * rows.getChildAt(0).getHeight());
        AppRun.pass(100);
        wheel.findViewById(R.id.tv_confirm).performClick();
        assertEquals("园长", ((TextView) step4.findViewById(R.id.tv_jobinfo_status)).getText().toString());
        step4.findViewById(R.id.btn_info_confirm).performClick();
        // Confirming with school and job set goes to MainActivity and saves both on the server.
        MainActivity main = AppRun.follow();
        assertEquals("阳光双语幼儿园", userInfo().get("school").getAsString());
        assertEquals("园长", userInfo().get("position").getAsString());

        // the profile's school picker (EditSchoolActivity) searches the same list
        main.findViewById(R.id.ll_my).performClick();
        AppRun.waitFor(() -> "用户5005".equals(((TextView) main.findViewById(R.id.tv_nick)).getText().toString()));
        main.findViewById(R.id.tv_nick).performClick();
        EditUserInfoActivity edit = AppRun.follow();
        assertTrue(AppRun.texts(edit.getWindow().getDecorView()).contains("阳光双语幼儿园"));
        edit.findViewById(R.id.ll_school).performClick();
        // The picker's intent is captured and started by hand, so its result is delivered back to
        // the profile screen with receiveResult.
        Intent asked = AppRun.nextStarted();
        EditSchoolActivity school = AppRun.start(asked);
        ((EditText) school.findViewById(R.id.et_info)).setText("");
        pickSchool(school, "星星", "星星幼儿园");
        school.findViewById(R.id.btn_info_confirm).performClick();
        shadowOf(edit).receiveResult(asked, shadowOf(school).getResultCode(), shadowOf(school).getResultIntent());
        edit.findViewById(R.id.btn_commit).performClick();
        // The save is asynchronous, so the test waits for the new school on the server and then
        // checks that the job is unchanged.
        AppRun.waitFor(() -> "星星幼儿园".equals(userInfo().get("school").getAsString()));
        assertEquals("园长", userInfo().get("position").getAsString());
    }

    @Test
    public void a6LogOutFromAboutUsAndFromThePersonalTab() {
        MainActivity main = openAsUser();
        main.findViewById(R.id.ll_about_us).performClick();
        AboutUsActivity about = AppRun.follow();
        // The token is kept to show it stops working after logout.
        String verify = UserInfo.getInstance().getVerify();
        about.findViewById(R.id.tv_exit).performClick();
        assertEquals(LoginStep1Activity.class, AppRun.follow().getClass());
        assertTrue(about.isFinishing() && main.isFinishing());
        assertFalse(UserInfo.getInstance().isLogin());
        // The server answers the old token with errNo [1005], and a relaunch lands on login, so no
        // stored user survived.
        assertEquals("[1005]", userInfo("10001", verify).get("errNo").getAsString());
        assertEquals(LoginStep1Activity.class, relaunch().getClass());

        main = openAsUser();
        verify = UserInfo.getInstance().getVerify();
        main.findViewById(R.id.btn_exit).performClick();
        assertEquals(LoginStep1Activity.class, AppRun.follow().getClass());
        assertTrue(main.isFinishing());
        assertFalse(UserInfo.getInstance().isLogin());
        AppRun.pass(1000);
        // Logging out from the personal tab shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("[1005]", userInfo("10001", verify).get("errNo").getAsString());
        assertEquals(LoginStep1Activity.class, relaunch().getClass());
    }

    private static LoginStep1Activity openLogin() {
        AppRun.launch();
        AppRun.pass(1000);
        return AppRun.follow();
    }

    /** The app closed and opened again with no user stored. */
    private static LoginStep1Activity freshStart() {
        // The user is cleared after the app is closed so the launch finds no one logged in.
        AppRun.end();
        UserInfo.getInstance().exit();
        // Drains the start requests left from the closed app, so later nextStarted checks see only
        // the new screens.
        while (AppRun.nextStarted() != null) {
            // screens the closed app asked for
        }
        return openLogin();
    }

    private static Activity relaunch() {
        AppRun.end();
        while (AppRun.nextStarted() != null) {
            // screens the closed app asked for
        }
        AppRun.launch();
        AppRun.pass(1000);
        return AppRun.follow();
    }

    /** The stored seed user 李老师 on the Personal tab. */
    private static MainActivity openAsUser() {
        AppRun.server();
        AppRun.loginAs("13800138000", "teach1234");
        AppRun.launch();
        AppRun.pass(1000);
        MainActivity main = AppRun.follow();
        main.findViewById(R.id.ll_my).performClick();
        AppRun.waitFor(() -> "李老师".equals(((TextView) main.findViewById(R.id.tv_nick)).getText().toString()));
        return main;
    }

    /** Types key by key at the cursor, as the keyboard does. */
    private static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // getSelectionEnd is negative when the field has no cursor yet; the character then
            // goes at the end.
            int at = field.getSelectionEnd() < 0 ? field.length() : field.getSelectionEnd();
            field.getText().insert(at, String.valueOf(c));
        }
    }

    private static View focus(Activity activity) {
        return activity.getWindow().getDecorView().findFocus();
    }

    /** Types into whichever box of the code view holds the focus. */
    private static void typeCode(Activity step2, String code) {
        for (char c : code.toCharArray()) {
            // The focus is read again for each digit because the code view moves it from box to
            // box as each is filled.
            type((EditText) focus(step2), String.valueOf(c));
        }
    }

    private static void press(Activity activity, int keyCode) {
        View focus = focus(activity);
        // A down and an up event, so views that react on either one see the key.
        focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        focus.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static LoginStep2Activity requestCode(LoginStep1Activity step1, String number) {
        type((EditText) step1.findViewById(R.id.et_telephone), number);
        step1.findViewById(R.id.btn_getcode).performClick();
        return AppRun.follow();
    }

    /** Fills both fields (null leaves the first as typed) and confirms. */
    private static LoginStep4Activity setPassword(LoginStep3Activity step3, String psw, String again) {
        if (psw != null) {
            type((EditText) step3.findViewById(R.id.et_psw), psw);
        }
        ((EditText) step3.findViewById(R.id.et_conirm_psw)).setText("");
        type((EditText) step3.findViewById(R.id.et_conirm_psw), again);
        step3.findViewById(R.id.btn_confirm_psw).performClick();
        return AppRun.follow();
    }

    private static LoginStepPswActivity openPasswordLogin(LoginStep1Activity step1) {
        step1.findViewById(R.id.tv_psw_login).performClick();
        return AppRun.follow();
    }

    private static Activity passwordLogin(LoginStepPswActivity psw, String phone, String password) {
        if (phone != null) {
            type((EditText) psw.findViewById(R.id.et_account), phone);
        }
        type((EditText) psw.findViewById(R.id.et_psw), password);
        psw.findViewById(R.id.btn_confirm_psw).performClick();
        return AppRun.follow();
    }

    /** Types a key word into the school field, waits for the server's list and taps the name. */
    private static ListView pickSchool(Activity screen, String key, String name) {
        type((EditText) screen.findViewById(R.id.et_info), key);
        ListView list = screen.findViewById(R.id.lv_info);
        AppRun.pass(500);
        AppRun.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // Every row equal to the name is tapped, with no break, and each tap gets a newly built
        // row view.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // A tap puts the chosen name into the search field.
        assertEquals(name, ((EditText) screen.findViewById(R.id.et_info)).getText().toString());
        return list;
    }

    private static Map<String, String> weChat(String unionid, String name) {
        Map<String, String> account = new HashMap<>();
        account.put("unionid", unionid);
        account.put("screen_name", name);
        // The avatar URL points at the test server so loading it needs no outside host.
        account.put("profile_image_url", AppRun.server().baseUrl() + "media/avatar.png");
        return account;
    }

    /** A user registered outside the app, with a password. */
    private static void register(String phone, String password) {
        AppRun.post("User/get_sms_verification_code", "device_id", "t", "phonenumber", phone);
        // The code check returns the new user's id and verify token, which setPassWord needs.
        JsonObject user = AppRun.post("User/check_verification_code", "device_id", "t", "phonenumber", phone,
                "verify_code", AppRun.server().smsCode(phone));
        AppRun.post("User/setPassWord", "device_id", "t", "user_id", user.get("userId").getAsString(),
                "verify", user.get("verify").getAsString(), "passWord", password, "rePassWord", password);
    }

    /** The profile the server keeps for the logged-in user. */
    private static JsonObject userInfo() {
        // Only the userInfo object of the reply, for the user now logged in.
        return userInfo(UserInfo.getInstance().getUser_id(), UserInfo.getInstance().getVerify())
                .getAsJsonObject("userInfo");
    }

    private static JsonObject userInfo(String userId, String verify) {
        try {
            // A plain GET with the id and token in the query, so the check does not depend on what
            // the app holds.
            URL url = new URL(AppRun.server().baseUrl() + "User/getUserInfo?device_id=t&user_id=" + userId + "&verify=" + verify);
            return new JsonParser().parse(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject();
        } catch (java.io.IOException e) {
            // Wrapped unchecked so callers, including waitFor lambdas, need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}

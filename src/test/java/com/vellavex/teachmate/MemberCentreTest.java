/*
 * Drives the membership screen end to end, with the app and its server running in-process through
 * AppRun. A user registered by SMS code opens the Personal tab and enters an unknown activation
 * code, then a seeded one. The test then checks the status tab's dates, the group-purchase
 * application the server records and the pay dialog. The steps share one test because each relies
 * on the screen the previous one left open. registerAs fills UserInfo before AppRun.launch, so the
 * app opens already logged in.
 */
package com.vellavex.teachmate;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.ui.activity.MemberActivity;
import com.vellavex.teachmate.ui.widget.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** M8: membership centre: activation code, then the status page; group-purchase lead; pay dialog (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {

    private static final String PHONE = "13600136008";

    @After
    public void end() {
        AppRun.end();
    }

    @Test
    public void activateThenStatusShowsTheNewPeriodGroupApplyAndPayDialog() {
        // The seeded code grants 30 days, so tv_time_end is later expected to be today plus 30.
        AppRun.server().addActivationCode("TMX6Y7Z8A9B2C3D4", 30);
        registerAs(PHONE);
        AppRun.launch();
        AppRun.pass(1000);
        Activity main = AppRun.follow();
        main.findViewById(R.id.ll_my).performClick();
        // The awaited nickname 用户6008 matches the last four digits of PHONE; it shows once the
        // server's profile has loaded.
        AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains("用户6008"));
        main.findViewById(R.id.ll_member_detail).performClick();
        Activity member = AppRun.follow();
        assertEquals(MemberActivity.class, member.getClass());
        // Before activation there is no status page, so tv_time_start is not in the view tree at
        // all.
        assertNull(member.findViewById(R.id.tv_time_start));

        EditText code = (EditText) member.findViewById(R.id.et_acti_code);
        // A code the server does not know; after the failure toast the page still has no
        // tv_time_start.
        typeCode(code, "tmq7r8s9t2u3v4w5");
        member.findViewById(R.id.btn_commit_code).performClick();
        AppRun.waitFor(() -> member.getString(R.string.str_commit_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Extra time lets any UI work after the toast finish before the absence is checked again.
        AppRun.pass(100);
        assertNull(member.findViewById(R.id.tv_time_start));

        code.setText("");
        // The seeded code typed in lower case is accepted. The field groups it by four, so 16 keys
        // give "tmx6 y7z8 a9b2 c3d4", 19 characters.
        typeCode(code, "tmx6y7z8a9b2c3d4");
        assertEquals("tmx6 y7z8 a9b2 c3d4", code.getText().toString());
        member.findViewById(R.id.btn_commit_code).performClick();
        AppRun.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.pass(100);
        SmartTabLayout tabs = (SmartTabLayout) member.findViewById(R.id.tab_member);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        AppRun.pass(100);
        assertEquals(0, ((ViewPager) member.findViewById(R.id.vp_content)).getCurrentItem());
        LocalDate today = LocalDate.now();
        // LocalDate.toString gives yyyy-MM-dd, so both dates must be shown in ISO form, starting
        // today and ending 30 days on.
        assertEquals(today.toString(), ((TextView) member.findViewById(R.id.tv_time_start)).getText().toString());
        assertEquals(today.plusDays(30).toString(), ((TextView) member.findViewById(R.id.tv_time_end)).getText().toString());

        member.findViewById(R.id.tv_garten_apply).performClick();
        Dialog apply = ShadowDialog.getLatestDialog();
        type(apply, R.id.et_name, "星光幼儿园 张园长");
        type(apply, R.id.et_telephone, "13611112222");
        type(apply, R.id.et_person_num, "12");
        // The activation already left "提交成功" as the latest toast; without a reset the wait below
        // would pass at once.
        ShadowToast.reset();
        apply.findViewById(R.id.btn_confirm).performClick();
        AppRun.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        String userId = UserInfo.getInstance().getUser_id();
        Map<String, String> lead = null;
        // Picks this user's application out of all those the server holds; if several match, the
        // last one wins.
        for (Map<String, String> a : AppRun.server().groupApplications()) {
            if (userId.equals(a.get("user_id"))) lead = a;
        }
        assertEquals("星光幼儿园 张园长", lead.get("userName"));
        assertEquals("13611112222", lead.get("phoneNumber"));
        assertEquals("12", lead.get("peopleNumber"));

        // rl_member_card, which holds btn_recharge, is hidden by MemberFragment; its button still opens the dialog
        member.findViewById(R.id.btn_recharge).performClick();
        // The recharge button opens a new dialog, not the apply dialog again.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertNotSame(apply, pay);
        assertTrue(pay.isShowing());
        // Clearing the log means only lines written by this click are searched.
        ShadowLog.clear();
        pay.findViewById(R.id.btn_confirm).performClick();
        AppRun.pass(100);
        // The payment request reaches the SDK, whose sendReq fails on this host. No screen is
        // started and the pay dialog stays open.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        assertNull(AppRun.nextStarted());
        assertTrue(pay.isShowing());
    }

    /**
     * Appends one character at a time, so the field gets sixteen separate edits as typing would,
     * and its grouping applies after each one.
     */
    private static void typeCode(EditText code, String keys) {
        for (char c : keys.toCharArray()) {
            code.append(String.valueOf(c));
        }
    }

    private static void type(Dialog dialog, int id, String text) {
        EditText field = (EditText) dialog.findViewById(id);
        // The field is focused first, as a tap would do, before its text is set.
        field.requestFocus();
        field.setText(text);
    }

    /** Registers (or logs in) the phone through the server's SMS code, as LoginStep1/2 do. */
    private static void registerAs(String phone) {
        // Mirrors the app's login: ask for a code, read the code the server generated, then check
        // it. The answer's userId and verify are what later requests send.
        AppRun.post("User/get_sms_verification_code", "device_id", "test", "phonenumber", phone);
        String sms = AppRun.server().smsCode(phone);
        JsonObject answer = AppRun.post("User/check_verification_code", "device_id", "test",
                "phonenumber", phone, "verify_code", sms);
        UserInfo.getInstance().setUser_id(answer.get("userId").getAsString());
        UserInfo.getInstance().setVerify(answer.get("verify").getAsString());
        UserInfo.getInstance().setPhoneNumber(phone);
    }
}

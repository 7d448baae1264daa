/*
 * Checks the Personal tab and its edit screens against the in-process server reached through
 * AppRun. These cover the profile, membership extras and cache clearing, then nick, signature, job
 * and school edits, which are read back from the server. They also cover an avatar picked from the
 * gallery or taken by the camera, cropped and uploaded, and binding a WeChat account. Each test
 * logs in with its own phone, then opens the tab with personal, which waits for the server's
 * nickname. Outside intents such as pick, crop and capture are not run; the test reads each
 * started intent with nextStarted and answers it with receiveResult.
 */
package com.vellavex.teachmate;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.UMShareAPI;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.ui.activity.EditSchoolActivity;
import com.vellavex.teachmate.ui.activity.EditUserInfoActivity;
import com.vellavex.teachmate.ui.activity.MemberActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M3 profile and cache, M4 profile edits, M5 avatar, M6 WeChat binding on the Personal tab. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /**
     * One picture plays both roles: it is written as the cropper's output and then compared byte
     * for byte with what the server serves.
     */
    private static final File AVATAR = new File("stubs/standin/media/avatar.png");

    @After
    public void end() {
        // The WeChat account set by bindWeChat is static, so it is cleared here to keep it out of
        // the next test.
        UMShareAPI.setWeChatAccount(null);
        AppRun.end();
    }

    /** The main screen with the Personal tab chosen, once the server's profile shows. */
    private static Activity personal(String nick) {
        AppRun.launch();
        AppRun.pass(1000);
        Activity main = AppRun.follow();
        main.findViewById(R.id.ll_my).performClick();
        // Waiting on the nickname means the profile request has finished before a test reads other
        // fields.
        AppRun.waitFor(() -> nick.equals(text(main, R.id.tv_nick)));
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String shown(Activity a, int id) {
        // The controller's string form includes the image's URI, so a check for a path in it tells
        // which picture the view shows.
        return String.valueOf(((SimpleDraweeView) a.findViewById(id)).getController());
    }

    @Test
    public void profileMemberWeChatAndCache() throws Exception {
        // A 365-day membership, so the member screen's endTime is today plus 365.
        AppRun.server().makeMember("13900139000", 365);
        AppRun.server();
        AppRun.loginAs("13900139000", "member5678");
        File cached = new File(AppRun.app().getCacheDir(), "pages.bin");
        // 2 × 1024 × 1024 = 2097152 bytes, so the cache size is expected to read about "2.0…M".
        Files.write(cached.toPath(), new byte[2 * 1024 * 1024]);
        Activity main = personal("王园长");
        assertEquals("欢迎来到星星幼儿园", text(main, R.id.tv_signature));
        assertEquals(main.getString(R.string.str_binded), text(main, R.id.tv_weixin_status));
        assertTrue(shown(main, R.id.headview), shown(main, R.id.headview).contains("media/avatar.png"));
        String size = text(main, R.id.tv_cachesize);
        assertTrue(size, size.startsWith("2.0") && size.endsWith("M"));

        main.findViewById(R.id.ll_member_detail).performClick();
        // nextStarted only reads the intent, so the test can check its extras without opening the
        // member screen.
        Intent member = AppRun.nextStarted();
        assertEquals(MemberActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("1", member.getStringExtra("memberFlag"));
        assertEquals(LocalDate.now().toString(), member.getStringExtra("startTime"));
        assertEquals(LocalDate.now().plusDays(365).toString(), member.getStringExtra("endTime"));

        main.findViewById(R.id.ll_clear_cache).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Clearing runs behind a progress dialog, which is gone after 2000 ms, leaving "0M" and
        // the file deleted.
        AppRun.pass(2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0M", text(main, R.id.tv_cachesize));
        assertFalse(cached.exists());
    }

    @Test
    public void editNickSignatureJobAndSchool() {
        AppRun.server();
        AppRun.loginNew("15600000401");
        // A new account's nickname is 用户 plus the phone's last four digits, here 0401.
        Activity main = personal("用户0401");
        main.findViewById(R.id.tv_nick).performClick();
        Activity edit = AppRun.follow();
        assertEquals(EditUserInfoActivity.class, edit.getClass());
        ((TextView) edit.findViewById(R.id.et_nick)).setText("张老师");
        ((TextView) edit.findViewById(R.id.et_signature)).setText("每天一首英文歌");

        edit.findViewById(R.id.ll_job).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        // Confirming without turning the wheel keeps its first entry, 配班老师.
        wheel.findViewById(R.id.tv_confirm).performClick();
        assertEquals("配班老师", text(edit, R.id.tv_job_stutas));

        edit.findViewById(R.id.ll_school).performClick();
        Activity school = AppRun.follow();
        assertEquals(EditSchoolActivity.class, school.getClass());
        ((TextView) school.findViewById(R.id.et_info)).setText("彩虹");
        ListView found = school.findViewById(R.id.lv_info);
        // The search runs some time after typing, so time is advanced before waiting for the
        // single match 彩虹幼儿园.
        AppRun.pass(500);
        AppRun.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        school.findViewById(R.id.btn_info_confirm).performClick();
        assertTrue(school.isFinishing());
        // returnTo hands the finished school screen's result back to the edit screen, which then
        // shows the chosen school.
        AppRun.returnTo(edit, school);
        assertEquals("彩虹幼儿园", text(edit, R.id.tv_school_stutas));

        edit.findViewById(R.id.btn_commit).performClick();
        AppRun.waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.str_commit_success), ShadowToast.getTextOfLatestToast());
        // The main screen gets the new nick and signature once the edit screen has finished and
        // control returns to it.
        AppRun.returnTo(main, edit);
        assertEquals("张老师", text(main, R.id.tv_nick));
        assertEquals("每天一首英文歌", text(main, R.id.tv_signature));

        // Reads the saved fields from the server itself, so the check does not rest on what the
        // app cached.
        JsonObject stored = profile();
        assertEquals("张老师", stored.get("userName").getAsString());
        assertEquals("配班老师", stored.get("position").getAsString());
        assertEquals("彩虹幼儿园", stored.get("school").getAsString());
        AppRun.end();
        // After AppRun.end the edit screen must no longer be an EventBus subscriber.
        assertFalse(EventBus.getDefault().isRegistered(edit));
    }

    /** The profile the server now keeps for the logged-in user, read outside the app. */
    private static JsonObject profile() {
        // The same query the app sends, built from the user id and verify token that login stored.
        String query = "User/getUserInfo?device_id=test&user_id=" + UserInfo.getInstance().getUser_id()
                + "&verify=" + UserInfo.getInstance().getVerify();
        try (InputStream in = new URL(AppRun.server().baseUrl() + query).openStream()) {
            return new JsonParser().parse(new InputStreamReader(in, "UTF-8")).getAsJsonObject().getAsJsonObject("userInfo");
        } catch (java.io.IOException e) {
            // An IOException here means the server could not be read, so the test fails instead of
            // comparing against nothing.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndShownAndOneFromTheCameraIsCropped() throws Exception {
        AppRun.server();
        AppRun.loginNew("15600000501");
        Activity main = personal("用户0501");
        main.findViewById(R.id.headview).performClick();
        Activity edit = AppRun.follow();

        // The phone's gallery app, which answers the pick.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Registering a gallery activity for the pick intent gives it something to resolve to, so
        // the app can start it.
        pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery3d";
        gallery.activityInfo.name = "com.android.gallery3d.app.GalleryActivity";
        shadowOf(AppRun.app().getPackageManager()).addResolveInfoForIntent(pick, gallery);

        edit.findViewById(R.id.ll_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pic_sel).performClick();
        Intent picked = AppRun.nextStarted();
        assertEquals(Intent.ACTION_PICK, picked.getAction());
        // The gallery's answer: the content URI of the chosen picture.
        shadowOf(edit).receiveResult(picked, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // The cropper: writes the picture where it is told and answers OK.
        Intent crop = AppRun.nextStarted();
        // The crop request must carry the picked picture's URI as its data.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content://media/external/images/media/7", crop.getData().toString());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The copy stands for the cropper: the picture is written to the EXTRA_OUTPUT path that
        // the app asked for.
        Files.copy(AVATAR.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(out));

        AppRun.waitFor(() -> edit.getString(R.string.str_commit_success).equals(ShadowToast.getTextOfLatestToast()));
        // Both the Personal tab and the edit screen must now show the cropped file.
        assertTrue(shown(main, R.id.headview), shown(main, R.id.headview).contains(out.getPath()));
        assertTrue(shown(edit, R.id.iv_head), shown(edit, R.id.iv_head).contains(out.getPath()));
        try (InputStream in = new URL(AppRun.server().baseUrl() + "avatar/" + UserInfo.getInstance().getUser_id()).openStream()) {
            File served = new File(AppRun.app().getCacheDir(), "served.png");
            Files.copy(in, served.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The server must keep the uploaded bytes unchanged.
            assertArrayEquals(Files.readAllBytes(AVATAR.toPath()), Files.readAllBytes(served.toPath()));
        }

        // The camera, told where to write the photo, answers OK with no data: the photo goes to the crop.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage and a camera feature let the camera branch go on to its permission
        // check.
        shadowOf(AppRun.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        edit.findViewById(R.id.ll_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_pic).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, AppRun.nextStarted().getAction());
        String[] asked = shadowOf(edit).getLastRequestedPermission().requestedPermissions;
        // Request code 2 with a denial: no capture intent may follow.
        edit.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull("no camera without its permission", AppRun.nextStarted());
        // With the permission granted, the same taps now start the camera.
        shadowOf(AppRun.app()).grantPermissions(Manifest.permission.CAMERA);
        edit.findViewById(R.id.ll_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_pic).performClick();
        Intent capture = AppRun.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera answers with no data, so the crop must take its input from the capture's
        // EXTRA_OUTPUT.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        Intent cropPhoto = AppRun.nextStarted();
        assertEquals("com.android.camera.action.CROP", cropPhoto.getAction());
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), cropPhoto.getData());
    }

    @Test
    public void bindWeChat() {
        AppRun.server();
        AppRun.loginNew("15600000601");
        Map<String, String> account = new HashMap<>();
        account.put("unionid", "wx-union-0601");
        account.put("screen_name", "小周");
        account.put("profile_image_url", "https://wx.example/head/0601.png");
        // The account the share API returns when the app asks for authorization; its unionid
        // becomes the user's WeChat id.
        UMShareAPI.setWeChatAccount(account);
        Activity main = personal("用户0601");
        // A new user starts unbound.
        assertEquals(main.getString(R.string.str_unbind), text(main, R.id.tv_weixin_status));
        main.findViewById(R.id.ll_weixin_bind).performClick();
        AppRun.waitFor(() -> main.getString(R.string.str_binded).equals(text(main, R.id.tv_weixin_status)));
        assertEquals(main.getString(R.string.str_bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals("wx-union-0601", UserInfo.getInstance().getWechatId());
    }
}

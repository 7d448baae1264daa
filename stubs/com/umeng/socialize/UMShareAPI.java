/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): WeChat sign-in. There is no WeChat app
 * on this host, so WeChat counts as installed only once a test or a run has said which account
 * WeChat would return (setWeChatAccount); getPlatformInfo then answers with that account, and with
 * an error while none is set. Every answer reaches its listener on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final String TAG = "UMShareAPI";
    // Action codes passed to UMAuthListener, as the Umeng SDK numbers them.
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    // The account the WeChat app would hand over (keys as WeChat answers them, e.g. "unionid",
    // "screen_name", "profile_image_url"); null while no WeChat app is present.
    private static volatile Map<String, String> weChatAccount;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UMShareConfig shareConfig;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Sets the account that WeChat would return on sign-in, which also makes WeChat count as
     * installed; null takes it away again.
     */
    public static void setWeChatAccount(Map<String, String> account) {
        weChatAccount = account == null ? null : new HashMap<>(account);
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        // The platform is ignored: any platform counts as installed once a WeChat account is set.
        // The Umeng SDK checks that platform's own app.
        return weChatAccount != null;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> account = weChatAccount;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (account == null) {
                    Log.i(TAG, "getPlatformInfo " + platform + ": no WeChat app");
                    listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("WeChat is not installed"));
                } else {
                    Log.i(TAG, "getPlatformInfo " + platform + ": " + account);
                    listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(account));
                }
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "deleteOauth " + platform);
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /**
     * The SDK reads the WeChat app's reply here; the stand-in never starts that app, so there is
     * nothing to read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

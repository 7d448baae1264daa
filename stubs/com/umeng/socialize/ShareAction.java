/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): a share to WeChat. With no WeChat app
 * on this host, share() logs what would be shared (platform, text, title, URL) and reports
 * success to the callback on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    private static final String TAG = "ShareAction";

    private String text;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        Log.i(TAG, "share to " + platform
                + ": text=" + text
                + ", media=" + (media == null ? null : media.getClass().getSimpleName())
                + ", title=" + (media == null ? null : media.getTitle())
                + ", url=" + (media == null ? null : media.toUrl()));
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This never reports onError or onCancel, unlike the Umeng SDK, which does for
                // failed or cancelled shares.
                listener.onStart(target);
                listener.onResult(target);
            }
        });
    }
}

/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize.media): an emoticon image to share.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMEmoji extends BaseMediaObject {

    public UMEmoji(Context context, String url) {
        super(url);
    }
}

/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize.media): a video to share.
 */
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {

    public UMVideo(String url) {
        super(url);
    }
}

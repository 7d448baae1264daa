/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize.media): an image to share, from a URL or
 * a drawable resource, with the compression settings the SDK would apply.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {

    public enum CompressStyle { SCALE, QUALITY }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    public UMImage(Context context, String url) {
        super(url);
    }

    public UMImage(Context context, int resId) {
        // Keeps only a "res:" tag, while the SDK loads the resource's image.
        super("res:" + resId);
    }
}

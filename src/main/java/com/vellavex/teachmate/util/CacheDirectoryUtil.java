package com.vellavex.teachmate.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Cache folders of the app.
 */
public class CacheDirectoryUtil {

    /**
     * A sub folder of the app's cache: the external cache when storage is mounted, else the
     * internal one. The folder is created if missing.
     */
    public static File getCacheDirectory(Context context, String dir) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even while mounted, so the internal cache is then
        // used.
        if (base == null) {
            base = context.getCacheDir();
        }
        File cacheDir = new File(base, dir);
        if (!cacheDir.exists()) {
            // The mkdirs result is ignored, so the returned folder may not exist if creation
            // fails.
            cacheDir.mkdirs();
        }
        return cacheDir;
    }
}

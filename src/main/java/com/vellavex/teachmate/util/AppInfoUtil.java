package com.vellavex.teachmate.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Information about the installed app.
 */
public class AppInfoUtil {

    /**
     * The versionCode of this install, compared with the server's sequenceNum for updates; 0 if
     * the package info cannot be read.
     */
    public static int getLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is below any real versionCode, so an update comparison treats this install as the
            // oldest.
            e.printStackTrace();
            return 0;
        }
    }
}

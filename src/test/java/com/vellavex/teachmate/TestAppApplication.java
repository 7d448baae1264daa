package com.vellavex.teachmate;

import com.facebook.soloader.SoLoader;
import com.vellavex.teachmate.app.AppApplication;

/**
 * The host-side Application (robolectric.properties): Robolectric's ApplicationInfo has no
 * nativeLibraryDir, so SoLoader.init (called by Fresco) would fail; test mode makes it a no-op.
 * All of the app's own start-up stays in AppApplication.
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        // Must run before super.onCreate(), where Fresco initialises SoLoader.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}

/*
 * Initializes image loading at startup, keeps the running Application in a static field for
 * app-wide Context and Resources access, and lazily builds one shared video caching proxy.
 */
package com.vellavex.teachmate.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.danikula.videocache.HttpProxyCacheServer;
import com.vellavex.teachmate.constant.VideoFileNameGenerator;
import com.vellavex.teachmate.util.CacheDirectoryUtil;
import com.vellavex.teachmate.util.ImageLoader;

/**
 * 应用入口：初始化图片加载，提供全局Context和视频缓存代理
 */
public class AppApplication extends Application {

    private static AppApplication instance;
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is null until this runs, so before onCreate getAppContext returns null and
        // getAppResources throws.
        instance = this;
        ImageLoader.initialize(this);
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    /**
     * One caching proxy for the whole app; built on first use.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        // Going through the application context means any Activity or Service context reaches the
        // same proxy field.
        AppApplication app = (AppApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer.Builder(app)
                    .cacheDirectory(CacheDirectoryUtil.getCacheDirectory(app, "video_cache"))
                    .fileNameGenerator(new VideoFileNameGenerator())
                    .build();
        }
        return app.proxy;
    }
}

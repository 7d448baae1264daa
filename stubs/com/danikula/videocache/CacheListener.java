/*
 * Small working replacement for AndroidVideoCache (com.danikula.videocache): told how much of a
 * URL is cached so far. Called on the main thread.
 */
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {

    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}

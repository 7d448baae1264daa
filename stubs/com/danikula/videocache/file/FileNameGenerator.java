/*
 * Small working replacement for AndroidVideoCache (com.danikula.videocache.file): names the cache
 * file of a URL inside the cache directory.
 */
package com.danikula.videocache.file;

public interface FileNameGenerator {

    String generate(String url);
}

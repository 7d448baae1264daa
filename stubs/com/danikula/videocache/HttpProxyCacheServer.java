/*
 * Small working replacement for AndroidVideoCache's HttpProxyCacheServer
 * (com.danikula.videocache). Instead of a local proxy it keeps whole files: getProxyUrl() hands
 * back the cached file (as a file:// URI) once a URL is fully cached; otherwise it returns the URL
 * itself, to be played from the network, and downloads it into the cache directory in the
 * background (one download per URL, into a ".download" file renamed when complete). Progress goes
 * to the CacheListeners registered for that URL, on the main thread.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final String TEMP_SUFFIX = ".download";

    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // URLs being downloaded now (touched from the main and the download threads).
    private final Set<String> downloading = new HashSet<>();
    // Listeners by URL; used on the main thread only.
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.fileNameGenerator = builder.fileNameGenerator;
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        startDownload(url, file);
        return url;
    }

    public void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(url, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private void startDownload(final String url, final File file) {
        synchronized (downloading) {
            if (!downloading.add(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, file);
                } catch (IOException e) {
                    Log.w(TAG, "caching " + url + " failed", e);
                } finally {
                    synchronized (downloading) {
                        downloading.remove(url);
                    }
                }
            }
        }, "video-cache").start();
    }

    private void download(String url, File file) throws IOException {
        File temp = new File(file.getPath() + TEMP_SUFFIX);
        File dir = temp.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            long length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        int percent = (int) (done * 100 / length);
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            notifyListeners(temp, url, percent);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("cannot rename " + temp + " to " + file);
        }
        notifyListeners(file, url, 100);
    }

    private void notifyListeners(final File cacheFile, final String url, final int percents) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<CacheListener> list = listeners.get(url);
                if (list == null) {
                    return;
                }
                for (CacheListener listener : new ArrayList<>(list)) {
                    listener.onCacheAvailable(cacheFile, url, percents);
                }
            }
        });
    }

    public static final class Builder {

        private File cacheRoot;
        /**
         * In this stub it stays null unless fileNameGenerator() is called, and cacheFile would
         * then throw. The library's Builder defaults to an MD5-based generator.
         */
        private FileNameGenerator fileNameGenerator;

        public Builder(Context context) {
            this.cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}

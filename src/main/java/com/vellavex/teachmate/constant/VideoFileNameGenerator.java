/*
 * Names cached video files after the last path segment of their URL. It can also build a full path
 * under the video_cache cache directory for that same segment.
 */
package com.vellavex.teachmate.constant;

import android.content.Context;

import com.danikula.videocache.file.FileNameGenerator;
import com.vellavex.teachmate.util.CacheDirectoryUtil;

import java.util.Random;

/**
 * desc :  转换文件名字
 */

public class VideoFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String url) {
        if (url.length()>0){
            return url.substring(url.lastIndexOf("/"))+".mp4";
        }
        // An empty URL gets a random number from 0 to 9999999 as its name.
        return new Random().nextInt(10000000)+".mp4";
    }

    public static String generatePdfFileName(Context context,String url){
        String dirPath = CacheDirectoryUtil.getCacheDirectory(context,"video_cache").getAbsolutePath() ;
        return
                dirPath+url.substring(url.lastIndexOf("/"));
    }
}

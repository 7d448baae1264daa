/*
 * Response with an article URL and a video URL.
 */
package com.vellavex.teachmate.bean;

public class HArtExprienceData extends BaseJsonBean {
    public String articleUrl;
    public String videoUrl;
}

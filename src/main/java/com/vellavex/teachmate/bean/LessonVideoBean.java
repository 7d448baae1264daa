/*
 * Response with a single lesson video URL.
 */
package com.vellavex.teachmate.bean;

public class LessonVideoBean extends BaseJsonBean{
    public String videoUrl;
}

/*
 * Response carrying the lesson's card list, one CardListBean per activity.
 */
package com.vellavex.teachmate.bean;

import java.util.List;

public class CoreLessonData extends BaseJsonBean{
    public List<CardListBean> activityList;
}

/*
 * Response listing courses as LessonBean entries.
 */
package com.vellavex.teachmate.bean;

import java.util.List;

public class LevelLessonListBean extends BaseJsonBean{
    public List<LessonBean> curriculumList;
}

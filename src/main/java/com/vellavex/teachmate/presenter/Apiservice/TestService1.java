/*
 * Declares one GET call that returns a level's class-hour list as a LevelLessonListBean, plus a
 * callback interface for it.
 */
package com.vellavex.teachmate.presenter.Apiservice;

import com.vellavex.teachmate.bean.LevelLessonListBean;
import com.vellavex.teachmate.constant.ApiConfig;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Describe:返回该种课程等级下所有课时数量
 */

public interface TestService1 {
    /**
     * Uses the same path as CoreLessonService.getLevelLessonList but also sends curriculumId as a
     * query parameter.
     */
    @GET(ApiConfig.GET_LEVEL_CURRICULULIST)
    Observable<LevelLessonListBean> getLevelLessonList(@Query("device_id") String device_id,
                                                       @Query("languageId") String languageId,
                                                       @Query("curriculumId") String curriculumId,
                                                       @Query("curriculumLevel") String curriculumLevel);

    interface CoreLessonView {
        void getLevelLessonList(LevelLessonListBean levelLessonListBean);
    }
}

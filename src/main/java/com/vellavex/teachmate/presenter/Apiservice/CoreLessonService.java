/*
 * Declares the Retrofit GET calls for core lessons: overall progress, the description list of a
 * class hour, its songs, the class-hour list of a level, and a lesson's detail. Every argument is
 * sent as a URL query parameter. Each call returns an RxJava Observable that yields the parsed
 * response bean. Each call is followed by a nested callback interface that takes that same bean,
 * so the code that subscribes can pass the result on to a screen.
 */
package com.vellavex.teachmate.presenter.Apiservice;

import com.vellavex.teachmate.bean.CoreLessonData;
import com.vellavex.teachmate.bean.CoreLessonProBean;
import com.vellavex.teachmate.bean.LevelLessonListBean;
import com.vellavex.teachmate.bean.SongListBean;
import com.vellavex.teachmate.bean.TeachDescListBean;
import com.vellavex.teachmate.constant.ApiConfig;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Paths come from ApiConfig constants, so an endpoint's address is changed there, not here. Query
 * keys are sent exactly as written, so "LanguageId" in getCoreLessonProgress and "languageId" in
 * getLevelLessonList are different names on the wire.
 */
public interface CoreLessonService {
    //核心课程页面进度
    @GET(ApiConfig.GET_CORELESSON_PRO)
    Observable<CoreLessonProBean> getCoreLessonProgress(@Query("device_id") String device_id,
                                                        @Query("user_id") String user_id,
                                                        @Query("verify") String verify,
                                                        @Query("LanguageId") String LanguageId,
                                                        @Query("loginFlag") String loginFlag);

    interface LessonProView {
        void getCoreProgressBean(CoreLessonProBean coreLessonProBean);
    }

    // 返回课间描述列表
    @GET(ApiConfig.GET_TEACH_DESCLIST)
    Observable<TeachDescListBean> getTeachDescList(@Query("device_id") String device_id,
                                                   @Query("user_id") String user_id,
                                                   @Query("verify") String verify,
                                                   @Query("currentCurriculumId") String currentCurriculumId,
                                                   @Query("classHourOrder") String classHourOrder,
                                                   @Query("curriculumOrder") String curriculumOrder,
                                                   @Query("classHourId") String classHourId
    );

    /**
     * Callback for getTeachDescList. The class hour is identified by classHourId together with its
     * classHourOrder and curriculumOrder positions, and the caller supplies all of them as
     * strings.
     */
    interface TeacherDescListView {
        void getTeachDescList(TeachDescListBean teachDescListBean);
    }

    // 获取课程的歌曲
    @GET(ApiConfig.GET_TEACH_SONGS)
    Observable<SongListBean> getTeachSongs(@Query("device_id") String device_id,
                                           @Query("user_id") String user_id,
                                           @Query("verify") String verify,
                                           @Query("tacheId") String tacheId,
                                           @Query("classHourId") String classHourId,
                                           @Query("curriculumId") String curriculumId,
                                           @Query("classHourOrder") String classHourOrder,
                                           @Query("curriculumOrder") String curriculumOrder
    );

    /**
     * Callback for getTeachSongs, which adds tacheId to the class-hour keys. The curriculum key is
     * curriculumId here but currentCurriculumId in getTeachDescList.
     */
    interface SongListView {
        void getTeachSongs(SongListBean songListBean);
    }

    //返回该种课程等级下所有课时数量
    @GET(ApiConfig.GET_LEVEL_CURRICULULIST)
    Observable<LevelLessonListBean> getLevelLessonList(@Query("device_id") String device_id,
                                                       @Query("languageId") String languageId,
                                                       @Query("curriculumLevel") String curriculumLevel);

    /**
     * Callback for getLevelLessonList, the only call here that sends no user_id or verify.
     */
    interface CoreLessonListView {
        void getLevelLessonList(LevelLessonListBean levelLessonListBean);
    }

    // 返回核心课程详情列表
    @GET(ApiConfig.GET_CORELESSON_DETAIL)
    Observable<CoreLessonData> getCoreLessonDetail(@Query("user_id") String user_id,
                                                   @Query("device_id") String device_id,
                                                   @Query("verify") String verify,
                                                   @Query("tacheId") String tacheId);

    /**
     * Callback for getCoreLessonDetail, which is keyed by tacheId besides the user and device
     * values. Retrofit sends each value by its key, so parameter order matters only to Java
     * callers.
     */
    interface CoreLessonDetailView {
        void getCoreLessonDetail(CoreLessonData coreLessonData);

    }
}

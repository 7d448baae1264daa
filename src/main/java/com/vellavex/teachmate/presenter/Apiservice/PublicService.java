/*
 * Declares shared calls used across features: fetching a menu, saving learning progress, sending a
 * user error report, and checking the app version. The menu and version calls are GETs with query
 * parameters. Progress and error reports go as form-encoded POST bodies. Each call has its own
 * nested callback interface.
 */
package com.vellavex.teachmate.presenter.Apiservice;

import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.CheckVersionData;
import com.vellavex.teachmate.bean.MenuData;
import com.vellavex.teachmate.constant.ApiConfig;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * getMenu takes songId, classHourId, activityId and picCurrId side by side with menuType. Retrofit
 * leaves out any query parameter whose value is null, so unused ids can be passed as null and are
 * omitted from the URL.
 */
public interface PublicService {
    //获取主页按钮菜单
    @GET(ApiConfig.GET_MENU)
    Observable<MenuData> getMenu(@Query("device_id") String device_id,
                                 @Query("menuType") String menuType,
                                 @Query("songId") String songId,
                                 @Query("classHourId") String classHourId,
                                 @Query("activityId") String activityId,
                                 @Query("picCurrId") String picCurrId);

    interface MenuView {
        void getMenu(MenuData menuData);
    }

    //上传保存的进度
    @FormUrlEncoded
    @POST(ApiConfig.SAVE_PROGRESS)
    Observable<BaseJsonBean> saveProgerss(@Field("device_id") String device_id,
                                          @Field("user_id") String user_id,
                                          @Field("verify") String verify,
                                          @Field("languageId") String languageId,
                                          @Field("progressFlag") String progressFlag,
                                          @Field("curriculumId") String curriculumId,
                                          @Field("level") String level,
                                          @Field("classHourOrder") String classHourOrder
    );

    /**
     * saveProgerss sends progressFlag with curriculumId, level and classHourOrder, all as strings
     * in one form body.
     */
    interface SaveProgressView {
        void saveProgress(BaseJsonBean baseJsonBean);
    }

    // 用户报告错误接口
    @FormUrlEncoded
    @POST(ApiConfig.USER_REPORT_ERROR)
    Observable<MenuData> reportRrror(@Field("device_id") String device_id,
                                     @Field("user_id") String user_id,
                                     @Field("verify") String verify,
                                     @Field("type") String type,
                                     @Field("languageId") String languageId,
                                     @Field("curriculumId") String curriculumId,
                                     @Field("tacheId") String tacheId,
                                     @Field("ditailsId") String ditailsId,
                                     @Field("errorInfo") String errorInfo);

    /**
     * reportRrror's form keys are sent as spelled, including ditailsId and errorInfo, so they must
     * match the server's names exactly.
     */
    interface ReportErrorView {
        void reportRrror(BaseJsonBean baseJsonBean);
    }


    //检查应用版本
    @GET(ApiConfig.CHECK_VERSION)
    Observable<CheckVersionData> checkVersion(@Query("device_id") String device_id);

    /**
     * checkVersion sends only device_id and carries no user values.
     */
    interface CheckVersionView {
        void checkVersion(CheckVersionData checkVersionData);
    }
}

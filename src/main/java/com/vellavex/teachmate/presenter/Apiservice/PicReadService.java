/*
 * Declares GET calls for picture reading: a user's progress, the list for a level, a lesson's
 * detail, and an activity's detail. The activity's detail is fetched either as a parsed bean or as
 * a String. Every argument is a query parameter. Results reach screens through three callback
 * interfaces, one of which receives both PicReadListBean responses.
 */
package com.vellavex.teachmate.presenter.Apiservice;

import com.vellavex.teachmate.bean.PicBookDetailListBean;
import com.vellavex.teachmate.bean.PicReadDetailBean;
import com.vellavex.teachmate.bean.PicReadListBean;
import com.vellavex.teachmate.constant.ApiConfig;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Describe:看图识字
 */

public interface PicReadService {
    /**
     * getPicReadProgress and getPicReadList both return PicReadListBean. PicReadListView therefore
     * offers one method per call, and the caller picks which one to invoke.
     */
    @GET(ApiConfig.GET_PICREAD_PRO)
    Observable<PicReadListBean> getPicReadProgress(@Query("device_id") String device_id,
                                                   @Query("user_id") String user_id,
                                                   @Query("languageId") String languageId,
                                                   @Query("verify") String verify);

    interface PicReadListView {
        void getPicReadList(PicReadListBean picReadListBean);

        void getPicReadProgress(PicReadListBean picReadListBean);
    }

    //根据等级获取看图识字列表
    @GET(ApiConfig.GET_PICREAD_LIST)
    Observable<PicReadListBean> getPicReadList(@Query("device_id") String device_id,
                                               @Query("languageId") String languageId,
                                               @Query("level") String level);


    /**
     * The lesson is identified by curriculumId together with curriculumOrder and level. languageId
     * uses the lowercase key here, as getPicReadList does.
     */
    @GET(ApiConfig.GET_PICREAD_DETAIL)
    Observable<PicReadDetailBean> getPicReadDetail(@Query("device_id") String device_id,
                                                   @Query("user_id") String user_id,
                                                   @Query("verify") String verify,
                                                   @Query("languageId") String languageId,
                                                   @Query("curriculumId") String curriculumId,
                                                   @Query("curriculumOrder") String curriculumOrder,
                                                   @Query("level") String level);

    /**
     * Callback for getPicReadDetail only.
     */
    interface DetailView {
        void getPicReadDetail(PicReadDetailBean picReadDetailBean);
    }

    /**
     * getPicBookDetail and getVideoUrl share the GET_PICAC_DETAIL path and the same eight query
     * parameters. activityType and activityId select the activity.
     */
    @GET(ApiConfig.GET_PICAC_DETAIL)
    Observable<PicBookDetailListBean> getPicBookDetail(@Query("device_id") String device_id,
                                                       @Query("user_id") String user_id,
                                                       @Query("verify") String verify,
                                                       @Query("languageId") String languageId,
                                                       @Query("curriculumId") String curriculumId,
                                                       @Query("curriculumOrder") String curriculumOrder,
                                                       @Query("activityType") String activityType,
                                                       @Query("activityId") String activityId);

    /**
     * Declaring String as the response type delivers the body as text rather than as a bean. This
     * needs a converter that can produce String to be registered with Retrofit.
     */
    @GET(ApiConfig.GET_PICAC_DETAIL)
    Observable<String> getVideoUrl(@Query("device_id") String device_id,
                                   @Query("user_id") String user_id,
                                   @Query("verify") String verify,
                                   @Query("languageId") String languageId,
                                   @Query("curriculumId") String curriculumId,
                                   @Query("curriculumOrder") String curriculumOrder,
                                   @Query("activityType") String activityType,
                                   @Query("activityId") String activityId);

    /**
     * Takes the two forms of that shared response: the parsed bean, and the String passed on as
     * url.
     */
    interface PicBookView {
        void getPicBookDetail(PicBookDetailListBean picBookDetailListBean);

        void getVideoUrl(String url);
    }

}

/*
 * Declares GET calls for the humanities and art section: a country list per level, a country's
 * detail, and its knowledge and experience activity lists. All arguments travel as query
 * parameters. Each call returns an Observable of its response bean and is paired with a nested
 * callback interface that takes that bean.
 */
package com.vellavex.teachmate.presenter.Apiservice;

import com.vellavex.teachmate.bean.HArtConListBean;
import com.vellavex.teachmate.bean.HArtCounDetailListBean;
import com.vellavex.teachmate.bean.HArtExprienceData;
import com.vellavex.teachmate.bean.KnowListData;
import com.vellavex.teachmate.constant.ApiConfig;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The country keys are capitalized as HCountryId and HCountryOrder. Retrofit sends them verbatim,
 * so they must match the server's names exactly.
 */
public interface HumanArtService {
    //人文艺术详情
    @GET(ApiConfig.GET_HART_COUNTRYDETAIL)
    Observable<HArtCounDetailListBean> getHArtCounDetail(@Query("device_id") String device_id,
                                                         @Query("HCountryId") String HCountryId,
                                                         @Query("user_id") String user_id,
                                                         @Query("order") String order,
                                                         @Query("level") String level);

    /**
     * Callback for getHArtCounDetail. Unlike the activity lists, that request sends no verify
     * value; it sends only device, country, user, order and level.
     */
    interface CounDetailView {
        void getHArtCounDetail(HArtCounDetailListBean hArtCounDetail);
    }

    //返回人文艺术国家列表
    @GET(ApiConfig.GET_HUMANART_COUNTRYLIST)
    Observable<HArtConListBean> getHumanArtCountryList(@Query("device_id") String device_id,
                                                       @Query("level") String level);

    /**
     * Callback for getHumanArtCountryList, which needs only device_id and level.
     */
    interface CounListView {
        void getHumanArtCountryList(HArtConListBean artConListBean);
    }

    //认知列表
    @GET(ApiConfig.GET_KNOWNLIST)
    Observable<KnowListData> getKnownList(@Query("device_id") String device_id,
                                          @Query("verify") String verify,
                                          @Query("user_id") String user_id,
                                          @Query("HCountryId") String HCountryId,
                                          @Query("HCountryOrder") String HCountryOrder,
                                          @Query("activityId") String activityId,
                                          @Query("activityOrder") String activityOrder
    );

    /**
     * getKnownList and getExpreience take identical parameter lists in the same order and differ
     * only in path and response bean, so one set of values can build both requests.
     */
    interface KnownListView {
        void getKnownList(KnowListData knowListData);
    }

    //体验列表
    @GET(ApiConfig.GET_EXPERIENCE)
    Observable<HArtExprienceData> getExpreience(@Query("device_id") String device_id,
                                                @Query("verify") String verify,
                                                @Query("user_id") String user_id,
                                                @Query("HCountryId") String HCountryId,
                                                @Query("HCountryOrder") String HCountryOrder,
                                                @Query("activityId") String activityId,
                                                @Query("activityOrder") String activityOrder
    );

    /**
     * Callback for getExpreience. It keeps the endpoint's spelling, so implementers must match it
     * exactly when overriding.
     */
    interface ExpreienceView {
        void getExpreience(HArtExprienceData expreienceData);
    }
}

/*
 * Declares the GET calls behind the front screen: a news list chosen by articleType, and the
 * language list for a user.
 */
package com.vellavex.teachmate.presenter.Apiservice;

import com.vellavex.teachmate.bean.LanguageListBean;
import com.vellavex.teachmate.bean.NewsListBean;
import com.vellavex.teachmate.constant.ApiConfig;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Describe:前端界面请求的接口
 */

public interface HallService {
    //新闻列表
    @GET(ApiConfig.GET_NEWSLIST)
    Observable<NewsListBean> getNewsList(@Query("device_id") String device_id,
                                         @Query("articleType") String articleType);

    //语言列表
    @GET(ApiConfig.GET_LANGUAGELIST)
    Observable<LanguageListBean> getLanguageList(@Query("device_id") String device_id,
                                                 @Query("user_id") String user_id,
                                                 @Query("verify") String verify);


    /**
     * One view serves both calls. getNewsList also takes an int flag chosen by the caller.
     * refreshFail carries no data, so a failure reaches the screen without its cause.
     */
    interface HallView {
        void getNewsList(int flag, NewsListBean newsData);

        void refreshFail();

        void getLanguageList(LanguageListBean languageData);
    }

}

/*
 * Declares two requests whose response bodies come back as Strings: a form POST of a phone number,
 * and a POST that carries device_id as a query parameter.
 */
package com.vellavex.teachmate.presenter.Apiservice;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TestService {
    @FormUrlEncoded
    @POST("user/login")
    Observable<String> test(@Field("device_id") String device_id,
                            @Field("phonenumber") String phonenumber);

    interface TestView {
        void testLogin();
    }

    @POST("getLanguageList")
    Observable<String> test2(@Query("device_id") String device_id);
}

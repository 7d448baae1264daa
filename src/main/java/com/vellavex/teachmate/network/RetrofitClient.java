/*
 * Builds one Retrofit on first request, with a 15-second OkHttp client, raw-string and JSON
 * converters and RxJava 2 call adapters, and hands the same instance to every caller.
 */
package com.vellavex.teachmate.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 全局唯一的Retrofit
 */
public class RetrofitClient {

    private static Retrofit retrofit;

    /**
     * synchronized so that two threads calling at once cannot each build a client; later calls
     * return the stored instance.
     */
    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            // Connect and read timeouts are each 15 seconds; a slower server makes the call end in
            // an error.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    // The system property teachmate.api points the app at another server.
                    .baseUrl(System.getProperty("teachmate.api", "https://api.service.example/"))
                    .client(client)
                    // Scalars first: services that return String get the raw body.
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

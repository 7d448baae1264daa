/*
 * Fetches news lists and the user's language list through a Retrofit HallService, running each
 * request on the io scheduler and delivering results on the main thread to one HallView. mHallView
 * is called without a null check, so setmHallView must run before any response arrives or the
 * callback throws. News failures are ignored, while a language list failure calls refreshFail.
 */
package com.vellavex.teachmate.presenter;

import com.vellavex.teachmate.bean.LanguageListBean;
import com.vellavex.teachmate.bean.NewsListBean;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.network.BaseObserver;
import com.vellavex.teachmate.network.RetrofitClient;
import com.vellavex.teachmate.presenter.Apiservice.HallService;
import com.vellavex.teachmate.util.DeviceIdUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class HallHelper {
    private HallService mHallService;
    private HallService.HallView mHallView;

    public HallHelper() {
        mHallService = RetrofitClient.getInstance().create(HallService.class);
    }

    /**
     * 获取新闻列表
     */
    public void getNewsList(final int type) {
        // Sends no user credentials, only the device uuid.
        String device_uuid = DeviceIdUtil.getInstance().getDeviceUuid();
        // type goes out as a decimal string, such as 2 becoming "2", and is passed back with the
        // result so the view can match responses of different types.
        mHallService.getNewsList(device_uuid, type + "").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewsListBean>(BaseObserver.NONE_LOAD) {
                    @Override
                    public void onMyNext(NewsListBean newsListBean) {
                        mHallView.getNewsList(type, newsListBean);
                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onMyComplete() {

                    }

                    @Override
                    public void onMySubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * 获取在学语种列表
     */
    public void getLanguageList() {
        // Credentials are read when the call is made.
        String device_uuid = DeviceIdUtil.getInstance().getDeviceUuid();
        String user_id = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        mHallService.getLanguageList(device_uuid, user_id, verify).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LanguageListBean>(BaseObserver.NONE_LOAD) {
                    @Override
                    public void onMyNext(LanguageListBean languageListBean) {
                        mHallView.getLanguageList(languageListBean);
                    }

                    @Override
                    public void onMyError(Throwable e) {
                        // The only error path that reaches the view.
                        mHallView.refreshFail();
                    }

                    @Override
                    public void onMyComplete() {

                    }

                    @Override
                    public void onMySubscribe(Disposable disposable) {

                    }
                });
    }

    /**
     * Must be called before either request completes.
     */
    public void setmHallView(HallService.HallView mHallView) {
        this.mHallView = mHallView;
    }
}

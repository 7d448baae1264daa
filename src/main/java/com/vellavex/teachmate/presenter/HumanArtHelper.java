/*
 * Fetches human-art content from the server (a country list, one country's detail, a knowledge
 * list and an experience record) and passes each result to a view the caller has registered. Each
 * request method reads the device id, and where needed the user id and verify token, from
 * singletons at call time. It then sends the call through the shared service and delivers the
 * parsed bean on the Android main thread. Views are plain fields set through the setters. The null
 * check runs when the result arrives, so setter and request calls may come in any order.
 */
package com.vellavex.teachmate.presenter;

import com.vellavex.teachmate.bean.HArtConListBean;
import com.vellavex.teachmate.bean.HArtCounDetailListBean;
import com.vellavex.teachmate.bean.HArtExprienceData;
import com.vellavex.teachmate.bean.KnowListData;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.network.BaseObserver;
import com.vellavex.teachmate.network.RetrofitClient;
import com.vellavex.teachmate.presenter.Apiservice.HumanArtService;
import com.vellavex.teachmate.util.DeviceIdUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class HumanArtHelper {
    /**
     * The service proxy is built once per helper instance when the helper is constructed, and all
     * four requests share it.
     */
    private HumanArtService mService = RetrofitClient.getInstance().create(HumanArtService.class);
    /**
     * Each view field receives the result of exactly one request. It stays null until its setter
     * runs, and while it is null that request's result is dropped.
     */
    private HumanArtService.CounListView counListView;
    private HumanArtService.CounDetailView counDetailView;
    private HumanArtService.KnownListView knownListView;
    private HumanArtService.ExpreienceView expreienceView;

    /**
     * Sends only the device id and the level, with no user id or verify token. The resulting
     * country list goes to counListView.
     */
    public void getHumanArtCountryList(String level) {
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        // subscribeOn(io) runs the network call off the main thread, and observeOn(mainThread)
        // makes every callback below run on the main thread so views can touch the UI directly.
        mService.getHumanArtCountryList(device_id, level).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HArtConListBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(HArtConListBean humanArtCountryList) {
                        // The view is read at delivery time, not at request time. A view
                        // registered after the call still gets the result, and one cleared to null
                        // in between gets nothing.
                        if (counListView != null) {
                            counListView.getHumanArtCountryList(humanArtCountryList);
                        }
                    }

                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }

    public void getHArtCounDetail(String countryId, String countryOrder, String level) {
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        // The user id is read once, here, so a request already in flight keeps the id that was
        // current when it was sent.
        String user_id = UserInfo.getInstance().getUser_id();
        // The parameter order must match the HumanArtService declaration exactly: device,
        // countryId, user, countryOrder, level.
        mService.getHArtCounDetail(device_id, countryId, user_id,countryOrder, level).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HArtCounDetailListBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(HArtCounDetailListBean humanArtCountryDetailList) {
                        if (counDetailView != null) {
                            counDetailView.getHArtCounDetail(humanArtCountryDetailList);
                        }
                    }

                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }

    /**
     * Sends the verify token and user id along with the four country and activity values. The
     * KnowListData result goes only to knownListView.
     */
    public void getKnownList(String countryId, String countryOrder, String activityId, String activityOrder) {
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        String verify = UserInfo.getInstance().getVerify();
        String user_id = UserInfo.getInstance().getUser_id();
        mService.getKnownList(device_id, verify, user_id,countryId, countryOrder, activityId, activityOrder).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<KnowListData>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(KnowListData knowListData) {
                        if (knownListView != null) {
                            knownListView.getKnownList(knowListData);
                        }
                    }

                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }

    /**
     * Takes the same four values, in the same service order, as getKnownList but hits a different
     * service method and delivers HArtExprienceData to expreienceView. Calling both starts two
     * independent requests whose results may arrive in either order.
     */
    public void getExpreience(String countryId, String countryOrder, String activityId, String activityOrder) {
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        String verify = UserInfo.getInstance().getVerify();
        String user_id = UserInfo.getInstance().getUser_id();
        mService.getExpreience(device_id, verify, user_id,countryId, countryOrder, activityId, activityOrder).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HArtExprienceData>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(HArtExprienceData data) {
                        if (expreienceView != null) {
                            expreienceView.getExpreience(data);
                        }
                    }

                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }



    /**
     * Setters may be called before or after a request is issued. Passing null detaches the view so
     * later results are discarded.
     */
    public void setCounListView(HumanArtService.CounListView counListView) {
        this.counListView = counListView;
    }

    public void setCounDetailView(HumanArtService.CounDetailView counDetailView) {
        this.counDetailView = counDetailView;
    }

    public void setKnownListView(HumanArtService.KnownListView knownListView) {
        this.knownListView = knownListView;
    }

    public void setExpreienceView(HumanArtService.ExpreienceView expreienceView) {
        this.expreienceView = expreienceView;
    }
}

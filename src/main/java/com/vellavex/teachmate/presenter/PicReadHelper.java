/*
 * Loads picture-reading data: overall progress, the book list for a level, a curriculum's detail,
 * one picture-book activity and that activity's video URL. Each request method takes the country
 * id from the core lesson stored in UserInfo and the device id from DeviceIdUtil. Most also send
 * the user id and verify token. It calls the service on an IO thread and passes the result to a
 * registered view on the main thread. Progress and list both go to picReadListView through
 * different callbacks, and book detail and video URL both go to picBookView.
 */
package com.vellavex.teachmate.presenter;

import com.vellavex.teachmate.bean.PicBookDetailListBean;
import com.vellavex.teachmate.bean.PicReadDetailBean;
import com.vellavex.teachmate.bean.PicReadListBean;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.network.BaseObserver;
import com.vellavex.teachmate.network.RetrofitClient;
import com.vellavex.teachmate.presenter.Apiservice.PicReadService;
import com.vellavex.teachmate.util.DeviceIdUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PicReadHelper {
    /**
     * Built once per helper instance from the shared RetrofitClient, and used by all five
     * requests.
     */
    private PicReadService mService = RetrofitClient.getInstance().create(PicReadService.class);
    /**
     * There are three view fields for five requests. picReadListView and picBookView each receive
     * two different results, told apart by which callback method is invoked.
     */
    private PicReadService.PicReadListView picReadListView;
    private PicReadService.DetailView detailView;
    private PicReadService.PicBookView picBookView;


    /**
     * The service order here is device, user, country, verify, with the verify token last. In
     * getPicReadDetail the verify token comes before the country id.
     */
    public void getPicReadPro(){
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        String user_id = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        // getCoreLessonBean() is dereferenced directly. A core lesson must already be stored in
        // UserInfo, or a NullPointerException is thrown on the calling thread before any request
        // starts.
        String country_id = UserInfo.getInstance().getCoreLessonBean().countryId;

        mService.getPicReadProgress(device_id,user_id,country_id,verify)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PicReadListBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(PicReadListBean data) {
                        if (picReadListView != null) {
                            picReadListView.getPicReadProgress(data);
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
     * Sends no user id or verify token, only the device, the country taken from the current core
     * lesson, and level.
     */
    public void getPicReadList(String level) {
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        // The same core-lesson precondition applies as in getPicReadPro.
        String country_id = UserInfo.getInstance().getCoreLessonBean().countryId;
        mService.getPicReadList(device_id, country_id, level)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PicReadListBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(PicReadListBean picRead) {
                        if (picReadListView != null) {
                            // Uses the same bean type and view as getPicReadPro, but arrives
                            // through getPicReadList. If both requests are in flight, the view can
                            // tell the results apart only by which callback fires.
                            picReadListView.getPicReadList(picRead);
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
     * Sends seven values in the order device, user, verify, country, curriculum id, curriculum
     * order, level. The PicReadDetailBean result goes to detailView.
     */
    public void getPicReadDetail(String curriculumId, String curriculumOrder, String level){
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        String user_id = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        String country_id = UserInfo.getInstance().getCoreLessonBean().countryId;
        mService.getPicReadDetail(device_id,user_id,verify,country_id,curriculumId,curriculumOrder,level)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PicReadDetailBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(PicReadDetailBean data) {
                        if (detailView != null) {
                            detailView.getPicReadDetail(data);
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
     * Sends eight values, with the activity type and id after the curriculum pair. The argument
     * list is identical to getVideoUrl, but the result is a PicBookDetailListBean and goes to
     * picBookView.getPicBookDetail.
     */
    public void getPicBookDetail(String curriculumId, String curriculumOrder, String activityType, String activityId){
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        String user_id = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        String country_id = UserInfo.getInstance().getCoreLessonBean().countryId;
        mService.getPicBookDetail(device_id,user_id,verify,country_id,curriculumId,curriculumOrder,activityType,activityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PicBookDetailListBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(PicBookDetailListBean data) {
                        if (picBookView != null) {
                            picBookView.getPicBookDetail(data);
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
     * Uses the same eight values as getPicBookDetail, but the response is handled as a plain
     * String and passed to picBookView.getVideoUrl. If both calls are issued together, their two
     * callbacks may arrive in either order.
     */
    public void getVideoUrl(String curriculumId, String curriculumOrder, String activityType, String activityId){
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        String user_id = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        String country_id = UserInfo.getInstance().getCoreLessonBean().countryId;
        mService.getVideoUrl(device_id,user_id,verify,country_id,curriculumId,curriculumOrder,activityType,activityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(String data) {
                        if (picBookView != null) {
                            picBookView.getVideoUrl(data);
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
     * Views may be set before or after a request. A view that is null when the result arrives gets
     * nothing, and the result is not kept for later.
     */
    public void setPicReadListView(PicReadService.PicReadListView picReadListView) {
        this.picReadListView = picReadListView;
    }

    public void setDetailView(PicReadService.DetailView detailView) {
        this.detailView = detailView;
    }

    public void setPicBookView(PicReadService.PicBookView picBookView) {
        this.picBookView = picBookView;
    }
}

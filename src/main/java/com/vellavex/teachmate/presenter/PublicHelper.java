/*
 * Sends four requests through one PublicService proxy: a progress save, a menu load, an error
 * report and a version check. Each reply goes to the listener set through the matching setter.
 * Every request method reads the device UUID at call time, and the progress save and error report
 * also read the user id and verify value from the UserInfo singleton. Each call runs on the RxJava
 * io scheduler and its reply arrives on the Android main thread. A listener is read only when its
 * reply arrives, so a null listener drops the reply. No failure is passed to any listener.
 */
package com.vellavex.teachmate.presenter;

import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.CheckVersionData;
import com.vellavex.teachmate.bean.MenuData;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.network.BaseObserver;
import com.vellavex.teachmate.network.RetrofitClient;
import com.vellavex.teachmate.presenter.Apiservice.PublicService;
import com.vellavex.teachmate.util.DeviceIdUtil;
import com.vellavex.teachmate.util.TalkLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PublicHelper {
    /**
     * Created once per helper from the RetrofitClient singleton and reused by all four request
     * methods.
     */
    private PublicService mService;


    public PublicHelper(){
        mService = RetrofitClient.getInstance().create(PublicService.class);
    }


    /**
     * One listener slot per request, each null until its setter runs; a slot that is null when a
     * reply arrives means that reply is discarded.
     */
    private PublicService.CheckVersionView checkVersionView;
    private PublicService.SaveProgressView saveProgressView;
    private PublicService.MenuView menuView;
    private PublicService.ReportErrorView reportErrorView;

    /**
     * Because the field is read inside onMyNext, setting or clearing a listener also affects a
     * reply that is already on its way.
     */
    public void setCheckVersionView(PublicService.CheckVersionView checkVersionView) {
        this.checkVersionView = checkVersionView;
    }
    public void setSaveProgressView(PublicService.SaveProgressView saveProgressView) {
        this.saveProgressView = saveProgressView;
    }
    public void setMenuView(PublicService.MenuView menuView) {
        this.menuView = menuView;
    }
    public void setReportErrorView(PublicService.ReportErrorView reportErrorView) {
        this.reportErrorView = reportErrorView;
    }

    /**
     * The progress fields are sent with the device UUID and the current user id and verify value,
     * all read at call time, so later changes to UserInfo do not alter a request already sent.
     */
    public void saveProgress(String languageId,String progressFlag,String curriculumId,String level,String classHourOrder){
        String deviceId = DeviceIdUtil.getInstance().getDeviceUuid();
        String userId = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        mService.saveProgerss(deviceId,userId,verify,languageId,progressFlag,curriculumId,level,classHourOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseJsonBean>(BaseObserver.NONE_LOAD) {
                    // The Disposable is not kept, so nothing in this class cancels the call; the
                    // reply still goes to whichever listener is set when it arrives.
                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    // Runs on the main thread because of observeOn, so the listener can update the
                    // UI directly.
                    @Override
                    public void onMyNext(BaseJsonBean bean) {
                        if (saveProgressView != null){
                            saveProgressView.saveProgress(bean);
                        }
                    }

                    // Failures are not forwarded, so saveProgressView hears only about successful
                    // replies.
                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }

    /**
     * Only the device UUID goes along as identification here, with no user id or verify; the five
     * parameters are logged through TalkLog.e before the call is made.
     */
    public void getMenu(String menuType,String songId,String classHourId,String activityId,String picCurrId){
        String deviceId = DeviceIdUtil.getInstance().getDeviceUuid();
        TalkLog.e("menuType::"+menuType+",songId::"+songId+",classHourId::"+classHourId+",activityId::"
                +activityId+",picCurrId::"+picCurrId);
        mService.getMenu(deviceId,menuType,songId,classHourId,activityId,picCurrId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MenuData>(BaseObserver.NONE_LOAD) {
                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyNext(MenuData bean) {
                        if (menuView != null){
                            menuView.getMenu(bean);
                        }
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
     * The only request in this helper that passes CIRCLE_LOAD to BaseObserver; the other three use
     * NONE_LOAD.
     */
    public void reportError(String type,String languageId,String curriculumId,String tacheId,String ditailsId,String errorInfo){
        String deviceId = DeviceIdUtil.getInstance().getDeviceUuid();
        String userId = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        // The report goes through reportRrror with the same device and user credentials as
        // saveProgress, plus the free-text errorInfo.
        mService.reportRrror(deviceId,userId,verify,type,languageId,curriculumId,tacheId,ditailsId,errorInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseJsonBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyNext(BaseJsonBean bean) {
                        if (reportErrorView != null){
                            reportErrorView.reportRrror(bean);
                        }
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
     * Sends nothing but the device UUID, and is the one observer in this helper built with an
     * extra false argument, whose effect is decided inside BaseObserver.
     */
    public void checkVersion(){
        String deviceId = DeviceIdUtil.getInstance().getDeviceUuid();
        mService.checkVersion(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CheckVersionData>(BaseObserver.NONE_LOAD, false) {
                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyNext(CheckVersionData bean) {
                        if (checkVersionView != null){
                            checkVersionView.checkVersion(bean);
                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }



}

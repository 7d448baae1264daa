/*
 * Sends seven user-related requests through one UserInfoService proxy: a profile fetch,
 * gradenApply, a profile edit, applyTeacher, checkAntiCode, a garten list lookup and a head image
 * upload. Each reply goes to the listener registered through the matching setter. Most calls send
 * the device UUID plus the user id and verify value read from UserInfo at call time, while
 * getGartenList sends only the device UUID and a key. Work runs on the io scheduler and replies
 * arrive on the main thread, where a null listener drops them. Failed submits show a
 * str_commit_failed toast, getGartenList reports errors to its listener, and getUserInfo ignores
 * them. readStream is a standalone static file reader.
 */
package com.vellavex.teachmate.presenter;

import com.vellavex.teachmate.R;
import com.vellavex.teachmate.app.AppApplication;
import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.CheckAntiCodeData;
import com.vellavex.teachmate.bean.GartenListData;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.bean.UserInfoBean;
import com.vellavex.teachmate.network.BaseObserver;
import com.vellavex.teachmate.network.RetrofitClient;
import com.vellavex.teachmate.presenter.Apiservice.UserInfoService;
import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.DeviceIdUtil;
import com.vellavex.teachmate.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoHelper {

    /**
     * Created once per helper and shared by all seven request methods.
     */
    private UserInfoService mService;
    public UserInfoHelper(){
        mService = RetrofitClient.getInstance().create(UserInfoService.class);
    }

    /**
     * Seven listener slots, each read only inside its own request's callbacks; a slot that is null
     * when a reply arrives means the reply is discarded.
     */
    private UserInfoService.UserView userView;
    private UserInfoService.GradenView gradenView;
    private UserInfoService.ModifyUserInfoView modifyUserInfoView;
    private UserInfoService.ApplyTeacherView applyTeacherView;
    private UserInfoService.HeadView headView;
    private UserInfoService.CheckAntiCodeView checkAntiCodeView;
    private UserInfoService.GetGartenListView getGartenListView;

    /**
     * The field is read when the reply arrives, so a listener set after a request has started
     * still receives that request's reply.
     */
    public void setUserView(UserInfoService.UserView userView) {
        this.userView = userView;
    }
    public void setGradenView(UserInfoService.GradenView gradenView) {
        this.gradenView = gradenView;
    }
    public void setModifyUserInfoView(UserInfoService.ModifyUserInfoView modifyUserInfoView) {
        this.modifyUserInfoView = modifyUserInfoView;
    }
    public void setApplyTeacherView(UserInfoService.ApplyTeacherView applyTeacherView) {
        this.applyTeacherView = applyTeacherView;
    }
    public void setHeadView(UserInfoService.HeadView headView) {
        this.headView = headView;
    }
    public void setCheckAntiCodeView(UserInfoService.CheckAntiCodeView checkAntiCodeView) {
        this.checkAntiCodeView = checkAntiCodeView;
    }
    public void setGetGartenListView(UserInfoService.GetGartenListView getGartenListView) {
        this.getGartenListView = getGartenListView;
    }

    /**
     * Returns before any network work when CheckStrUtil.isNull(userId) is true, so without a
     * stored user id userView gets no callback at all; verify is read only after this check.
     */
    public void getUserInfo(){
        String deviceId = DeviceIdUtil.getInstance().getDeviceUuid();
        String userId = UserInfo.getInstance().getUser_id();
        if (CheckStrUtil.isNull(userId)){
            return;
        }
        String verify = UserInfo.getInstance().getVerify();
        mService.getUserInfo(deviceId,userId,verify)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfoBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyNext(UserInfoBean bean) {
                        if (userView != null){
                            userView.getUserInfo(bean);
                        }
                    }

                    // Unlike the submit calls below, a failed profile fetch shows no toast and
                    // reaches no listener.
                    @Override
                    public void onMyError(Throwable e) {

                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }

    /**
     * Sends the three form values with the device and user credentials; success goes to
     * gradenView, and failure only produces a toast.
     */
    public void gradenApply(String gradenName,String gradenKey,String realName){
        String deviceId = DeviceIdUtil.getInstance().getDeviceUuid();
        String userId = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        mService.gradenApply(deviceId,userId,verify,gradenName,gradenKey,realName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseJsonBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyNext(BaseJsonBean bean) {
                        if (gradenView != null){
                            gradenView.gradenApply(bean);
                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {
                        // The text comes from the str_commit_failed string resource through the
                        // application context, so no Activity is needed; modifyUserInfo,
                        // applyTeacher, checkAntiCode and modifyHead show the same toast.
                        ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_commit_failed),1000);
                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }

    /**
     * The four profile fields are sent through modifyUserIfno together with the credentials, and
     * the reply is passed to modifyUserInfoView.
     */
    public void modifyUserInfo(String nickName,String signature,String position,String school){
        String deviceId = DeviceIdUtil.getInstance().getDeviceUuid();
        String userId = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        mService.modifyUserIfno(deviceId,userId,verify,nickName,signature,position,school)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseJsonBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyNext(BaseJsonBean bean) {
                        if (modifyUserInfoView != null){
                            modifyUserInfoView.modifyUserIfno(bean);
                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {
                        ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_commit_failed),1000);
                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }

    /**
     * Submits the email with the credentials; the reply object goes to applyTeacherView as
     * received.
     */
    public void applyTeacher(String email){
        String deviceId = DeviceIdUtil.getInstance().getDeviceUuid();
        String userId = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        mService.applyTeacher(deviceId,userId,verify,email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseJsonBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyNext(BaseJsonBean bean) {
                        if (applyTeacherView != null){
                            applyTeacherView.applyTeacher(bean);
                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {
                        ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_commit_failed),1000);
                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }

    /**
     * Sends the code with the credentials and passes the typed CheckAntiCodeData reply to
     * checkAntiCodeView.
     */
    public void checkAntiCode(String antiCode){
        String deviceId = DeviceIdUtil.getInstance().getDeviceUuid();
        String userId = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        mService.checkAntiCode(deviceId,userId,verify,antiCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CheckAntiCodeData>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyNext(CheckAntiCodeData bean) {
                        if (checkAntiCodeView != null){
                            checkAntiCodeView.checkAntiCode(bean);
                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {
                        ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_commit_failed),1000);
                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }

    /**
     * Uses only the device UUID and the key, so it works even when no user is stored.
     */
    public void getGartenList(String key){
        String deviceId = DeviceIdUtil.getInstance().getDeviceUuid();
        mService.getGartenList(deviceId,key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GartenListData>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyNext(GartenListData bean) {
                        if (getGartenListView != null){
                            getGartenListView.getGartenList(bean);
                        }
                    }

                    // The only error path in this class that reaches a listener, so that screen
                    // can react to failure itself instead of showing a toast.
                    @Override
                    public void onMyError(Throwable e) {
                        if (getGartenListView != null){
                            getGartenListView.onError();
                        }
                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }

    /**
     * Wraps a plain value as a text/plain part so Retrofit sends it as a multipart form field
     * rather than as a file; modifyHead uses it for its three credential fields.
     */
    private RequestBody getRequestBody(String string){
        return RequestBody.create(MediaType.parse("text/plain"),string);
    }

    /**
     * Builds a multipart request from a map of three text parts keyed device_id, user_id and
     * verify, plus the file as a part named userFile carrying the file's own name. OkHttp reads
     * the file when it writes the body, so the file must still exist when the io thread sends the
     * request.
     */
    public void modifyHead(File file){
        String deviceId = DeviceIdUtil.getInstance().getDeviceUuid();
        String userId = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        HashMap<String,RequestBody> map = new HashMap<String,RequestBody>();
        map.put("device_id",getRequestBody(deviceId));
        map.put("user_id",getRequestBody(userId));
        map.put("verify",getRequestBody(verify));

        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("userFile",file.getName() , requestBody);
        mService.modifyHead(map,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseJsonBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyNext(BaseJsonBean bean) {
                        if (headView != null){
                            headView.modifyHead(bean);
                        }
                    }

                    @Override
                    public void onMyError(Throwable e) {
                        ToastUtil.show(AppApplication.getAppContext().getResources().getString(R.string.str_commit_failed),1000);
                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }


    /**
     * Reads a whole file into memory in chunks of up to 1024 bytes, appending only the len bytes
     * each read returns. For example, a 2500-byte file might be read as 1024, 1024 and 452 bytes,
     * and then read returns -1 and the loop ends. Any exception, including a missing file, is
     * printed and turned into a null result instead of being thrown.
     */
    public static byte[] readStream(File inputFile) {
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(inputFile);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while (-1 != (len = fs.read(buffer))) {
                outStream.write(buffer, 0, len);
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works
            // afterwards.
            outStream.close();
            // If a read fails, the method returns null and fs is closed in finally.
            fs.close();
            byte[] data = outStream.toByteArray();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both paths. On success fs was already closed above, and closing a
            // FileInputStream again does nothing.
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Runs the account requests: phone verification codes, password login and password setting,
 * logout, WeChat login and two kinds of WeChat binding. Each request method reads the device id,
 * and where needed the user id, verify token and WeChat profile fields, from singletons at call
 * time. It then calls the service off the main thread and hands the bean to the matching view on
 * the main thread. Each request delivers to its own view field, set through the setters, and is
 * skipped while that field is null. Only loginOut forwards a failure to its view.
 */
package com.vellavex.teachmate.presenter;

import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.CheckVerifyCodeData;
import com.vellavex.teachmate.bean.LoginData;
import com.vellavex.teachmate.bean.UserInfo;
import com.vellavex.teachmate.bean.WeixinLoginBean;
import com.vellavex.teachmate.constant.ApiConfig;
import com.vellavex.teachmate.network.BaseObserver;
import com.vellavex.teachmate.network.RetrofitClient;
import com.vellavex.teachmate.presenter.Apiservice.LoginService;
import com.vellavex.teachmate.util.DeviceIdUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LoginHelper {
   /**
    * One service proxy per helper instance, created at construction and shared by every request
    * below.
    */
   private LoginService mService = RetrofitClient.getInstance().create(LoginService.class);
    /**
     * Eight view fields, one per request. The two weixinBind overloads deliver to different
     * fields.
     */
    private LoginService.CodeView codeView;
    private LoginService.WeixinLoginView weixinLoginView;
    private LoginService.CheckCodeView checkCodeView;
    private LoginService.SetPswView setPswView;
    private LoginService.PswLoginView pswLoginView;
    private LoginService.LoginOutView loginOutView;
    private LoginService.WechatBindView wechatBindView;
    private LoginService.MyWechatBindView myWechatBindView;

    /**
     * Sends only the device id and phone. It is the single request here built with NONE_LOAD,
     * while every other request in this class passes CIRCLE_LOAD.
     */
    public void getVerifyCode(String phone) {
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        mService.getVerifyCode(device_id, phone).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseJsonBean>(BaseObserver.NONE_LOAD) {
                    @Override
                    public void onMyNext(BaseJsonBean baseJsonBean) {
                        if (codeView != null) {
                            codeView.getVerifyCode(baseJsonBean);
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
     * The password and its repeat are sent as given. No comparison or validation happens here. The
     * user id and verify token come from UserInfo when the call is made.
     */
    public void setPassword(String password, String rePassword) {
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        String user_id = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        // The argument order here is device, verify, user, password, rePassword. loginOut passes user
        // before verify, so the order is set by each LoginService method and must not be copied
        // from one call to another.
        mService.setPassWord(device_id,verify,user_id, password, rePassword).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseJsonBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(BaseJsonBean baseJsonBean) {
                        if (setPswView != null) {
                            setPswView.setPassWord(baseJsonBean);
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
     * Sends device id, phone and code, and delivers the CheckVerifyCodeData result to
     * checkCodeView. The order in which the overrides are declared inside the observer has no
     * effect.
     */
    public void checkVerifyCode(String phone, String code) {
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        mService.checkVerifyCode(device_id, phone, code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CheckVerifyCodeData>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    @Override
                    public void onMyNext(CheckVerifyCodeData checkVerifyCodeData) {
                        if (checkCodeView != null) {
                            checkCodeView.checkVerifyCode(checkVerifyCodeData);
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
     * Sends phone and password as given and passes the LoginData to pswLoginView. This class does
     * not write the returned data into UserInfo.
     */
    public void pswLogin(String phone, String psw) {
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        mService.pswLogin(device_id, phone, psw).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginData>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(LoginData loginData) {
                        if (pswLoginView != null) {
                            pswLoginView.pswLogin(loginData);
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
     * The user id and verify token are read before the request goes out, so the server receives
     * the session as it stood when logout started.
     */
    public void loginOut() {
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        String user_id = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        mService.loginOut(device_id, user_id,verify).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginData>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(LoginData data) {
                        if (loginOutView != null) {
                            loginOutView.loginOut(data);
                        }
                    }

                    @Override
                    public void onMySubscribe(Disposable d) {

                    }

                    // Of all the requests in this class, this is the only error handler that
                    // reaches a view. onError takes no arguments, so the view learns that logout
                    // failed but not why.
                    @Override
                    public void onMyError(Throwable e) {
                        if (loginOutView != null) {
                            loginOutView.onError();
                        }
                    }

                    @Override
                    public void onMyComplete() {

                    }
                });
    }


    /**
     * Sends the WeChat code with the device id. The WEIXIN_LOGIN constant is passed as the request
     * URL, and the WeixinLoginBean result goes to weixinLoginView.
     */
    public void weixinLogin(String code) {
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        // The endpoint is passed as a relative @Url, so it resolves against the Retrofit base URL.
        mService.weixinLogin(ApiConfig.WEIXIN_LOGIN, device_id, code).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WeixinLoginBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(WeixinLoginBean weixinLoginBean) {
                        if (weixinLoginView != null) {
                            weixinLoginView.weixinLogin(weixinLoginBean);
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
     * Phone-and-code binding: the caller supplies phone and code, while the WeChat id, nickname
     * and head URL are taken from UserInfo at call time. The LoginData result goes to
     * wechatBindView.
     */
    public void weixinBind(String phone, String code) {
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        String wechat_id = UserInfo.getInstance().getWechatId();
        String nickname = UserInfo.getInstance().getNick();
        String head_url = UserInfo.getInstance().getHeadUrl();
        // The order is device, phone, wechat_id, code, nickname, head_url, matching the
        // six-argument LoginService.weixinBind.
        mService.weixinBind(device_id, phone, wechat_id, code, nickname, head_url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginData>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(LoginData loginData) {
                        if (wechatBindView != null) {
                            wechatBindView.weixinBind(loginData);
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
     * Binds the given WeChat id to the current user, identified by user id and verify token, and
     * sends the stored head URL as the avatar. Java picks this overload for a single String
     * argument. Its BaseJsonBean result goes to myWechatBindView, not wechatBindView.
     */
    public void weixinBind(String wechatId) {
        String device_id = DeviceIdUtil.getInstance().getDeviceUuid();
        String userId = UserInfo.getInstance().getUser_id();
        String verify = UserInfo.getInstance().getVerify();
        String avatar = UserInfo.getInstance().getHeadUrl();
        // This resolves to the five-argument LoginService.weixinBind, ordered device, verify,
        // user, wechatId, avatar.
        mService.weixinBind(device_id, verify,userId, wechatId, avatar).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseJsonBean>(BaseObserver.CIRCLE_LOAD) {
                    @Override
                    public void onMyNext(BaseJsonBean baseJsonBean) {
                        if (myWechatBindView != null) {
                            myWechatBindView.weixinBind(baseJsonBean);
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
     * Each setter replaces one view. Passing null stops delivery for that request without
     * affecting the others.
     */
    public void setMyWechatBindView(LoginService.MyWechatBindView myWechatBindView) {
        this.myWechatBindView = myWechatBindView;
    }

    public void setWechatBindView(LoginService.WechatBindView wechatBindView) {
        this.wechatBindView = wechatBindView;
    }

    public void setCodeView(LoginService.CodeView codeView) {
        this.codeView = codeView;
    }

    public void setWeixinLoginView(LoginService.WeixinLoginView weixinLoginView) {
        this.weixinLoginView = weixinLoginView;
    }

    public void setCheckCodeView(LoginService.CheckCodeView checkCodeView) {
        this.checkCodeView = checkCodeView;
    }

    public void setSetPswView(LoginService.SetPswView setPswView) {
        this.setPswView = setPswView;
    }

    public void setPswLoginView(LoginService.PswLoginView pswLoginView) {
        this.pswLoginView = pswLoginView;
    }

    public void setLoginOutView(LoginService.LoginOutView loginOutView) {
        this.loginOutView = loginOutView;
    }
}

/*
 * Declares the form-encoded POST calls for account access: requesting and checking a phone
 * verification code, setting a password, password login, logout, WeChat login, and binding WeChat
 * either to a phone number or to an account already signed in. Each @Field becomes a name=value
 * pair in the request body. Each call has a nested callback interface. The two weixinBind
 * overloads are told apart by parameter count: six strings for the phone binding and five for the
 * signed-in binding.
 */
package com.vellavex.teachmate.presenter.Apiservice;

import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.CheckVerifyCodeData;
import com.vellavex.teachmate.bean.LoginData;
import com.vellavex.teachmate.bean.WeixinLoginBean;
import com.vellavex.teachmate.constant.ApiConfig;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface LoginService {
    @FormUrlEncoded
    @POST(ApiConfig.GET_VERIFY_CODE)
    Observable<BaseJsonBean> getVerifyCode(@Field("device_id") String device_id,
                                         @Field("phonenumber") String phonenumber);

    interface CodeView {
        void getVerifyCode(BaseJsonBean baseJsonBean);
    }

    /**
     * The phone key is lowercase "phonenumber" in the code calls but "phoneNumber" in weixinBind
     * and pswLogin. Form keys are sent as written, so each must match its endpoint.
     */
    @FormUrlEncoded
    @POST(ApiConfig.CHECK_VERIFY_CODE)
    Observable<CheckVerifyCodeData> checkVerifyCode(@Field("device_id") String device_id,
                                                    @Field("phonenumber") String phonenumber,
                                                    @Field("verify_code") String verify_code);

    interface CheckCodeView {
        void checkVerifyCode(CheckVerifyCodeData checkVerifyCodeData);
    }

    /**
     * passWord and rePassWord are both sent as given, and nothing here compares them.
     */
    @FormUrlEncoded
    @POST(ApiConfig.SET_PSW)
    Observable<BaseJsonBean> setPassWord(@Field("device_id") String device_id,
                                         @Field("verify") String verify,
                                         @Field("user_id") String user_id,
                                         @Field("passWord") String passWord,
                                         @Field("rePassWord") String rePassWord);

    interface SetPswView {
        void setPassWord(BaseJsonBean baseJsonBean);
    }

    //微信登录
    @FormUrlEncoded
    @POST
    Observable<WeixinLoginBean> weixinLogin(@Url String url,
                                            @Field("device_id") String device_id,
                                            @Field("weChatId") String weChatId);

    interface WeixinLoginView {
        void weixinLogin(WeixinLoginBean weixinLoginBean);
    }

    //微信登录绑定手机号
    @FormUrlEncoded
    @POST(ApiConfig.WEICHAT_BIND)
    Observable<LoginData> weixinBind(@Field("device_id") String device_id,
                                     @Field("phoneNumber") String phoneNumber,
                                     @Field("weChatId") String weChatId,
                                     @Field("verifyCode") String verifyCode,
                                     @Field("userName") String userName,
                                     @Field("userIconUrl") String userIconUrl);

    /**
     * Callback for the phone binding. That binding returns LoginData, the same result type as
     * pswLogin.
     */
    interface WechatBindView {
        void weixinBind(LoginData loginData);
    }

    //账号密码登录
    @FormUrlEncoded
    @POST(ApiConfig.PSW_LOGIN)
    Observable<LoginData> pswLogin(@Field("device_id") String device_id,
                                   @Field("phoneNumber") String phoneNumber,
                                   @Field("passWord") String passWord);

    interface PswLoginView {
        void pswLogin(LoginData loginData);
    }

    //退出登录
    @FormUrlEncoded
    @POST(ApiConfig.LOGIN_OUT)
    Observable<LoginData> loginOut(@Field("device_id") String device_id,
                                   @Field("user_id") String user_id,
                                   @Field("verify") String verify);

    /**
     * onError gives a failed logout its own path, separate from the response callback.
     */
    interface LoginOutView {
        void loginOut(BaseJsonBean baseJsonBean);

        void onError();
    }

    // 已登录微信绑定
    @FormUrlEncoded
    @POST(ApiConfig.MY_WECHAT_BIND)
    Observable<BaseJsonBean> weixinBind(@Field("device_id") String device_id,
                                        @Field("verify") String verify,
                                        @Field("user_id") String user_id,
                                        @Field("weChatId") String weChatId,
                                        @Field("userIconUrl") String url
    );

    /**
     * Callback for the signed-in WeChat binding. The avatar's form key is userIconUrl, although
     * the Java parameter is named url.
     */
    interface MyWechatBindView {
        void weixinBind(BaseJsonBean baseJsonBean);
    }
}

/*
 * Declares user-related calls: searching kindergartens by keyword, checking an activation code,
 * reading and editing the profile, submitting teacher and group-purchase applications, and
 * uploading an avatar image. Lookups are GETs with query parameters, text submissions are
 * form-encoded POSTs, and the avatar upload is a multipart POST. Two paths are written as literals
 * instead of ApiConfig constants. Each call has a nested callback interface, and only the
 * kindergarten search callback adds an onError hook.
 */
package com.vellavex.teachmate.presenter.Apiservice;

import com.vellavex.teachmate.bean.BaseJsonBean;
import com.vellavex.teachmate.bean.CheckAntiCodeData;
import com.vellavex.teachmate.bean.GartenListData;
import com.vellavex.teachmate.bean.UserInfoBean;
import com.vellavex.teachmate.constant.ApiConfig;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * keyWord goes into the URL, so Retrofit URL-encodes the search text. Keys such as keyWord and
 * activationCode are sent exactly as written.
 */
public interface UserInfoService {
    // 按关键字获取幼儿园列表
    @GET(ApiConfig.GET_GARTENLIST)
    Observable<GartenListData> getGartenList(@Query("device_id") String device_id,
                                             @Query("keyWord") String keyWord);

    /**
     * onError lets a failed search reach the screen without a result.
     */
    interface GetGartenListView {
        void getGartenList(GartenListData gartenListData);

        void onError();
    }

    // 验证激活码
    @FormUrlEncoded
    @POST("User/checkActivationCode")
    Observable<CheckAntiCodeData> checkAntiCode(@Field("device_id") String device_id,
                                                @Field("user_id") String user_id,
                                                @Field("verify") String verify,
                                                @Field("activationCode") String activationCode);

    /**
     * Callback for checkAntiCode. The code travels in the form body alongside device_id, user_id
     * and verify.
     */
    interface CheckAntiCodeView {
        void checkAntiCode(CheckAntiCodeData checkAntiCodeData);
    }

    // 获取个人信息
    @GET(ApiConfig.GET_USERINFO)
    Observable<UserInfoBean> getUserInfo(@Query("device_id") String device_id,
                                         @Query("user_id") String user_id,
                                         @Query("verify") String verify);

    /**
     * Callback for getUserInfo, whose request carries only device_id, user_id and verify.
     */
    interface UserView {
        void getUserInfo(UserInfoBean userInfoBean);
    }

    // 幼师申请提交
    @FormUrlEncoded
    @POST(ApiConfig.APPLY_TEACHER)
    Observable<BaseJsonBean> applyTeacher(@Field("device_id") String device_id,
                                          @Field("user_id") String user_id,
                                          @Field("verify") String verify,
                                          @Field("applyEmail") String applyEmail);

    /**
     * applyEmail is the only detail sent besides the device and user fields.
     */
    interface ApplyTeacherView {
        void applyTeacher(BaseJsonBean baseJsonBean);
    }

    // 修改个人信息
    @FormUrlEncoded
    @POST(ApiConfig.MODIFY_USERINFO)
    Observable<BaseJsonBean> modifyUserIfno(@Field("device_id") String device_id,
                                            @Field("user_id") String user_id,
                                            @Field("verify") String verify,
                                            @Field("nickName") String nickName,
                                            @Field("signature") String signature,
                                            @Field("position") String position,
                                            @Field("school") String school);

    /**
     * modifyUserIfno takes nickName, signature, position and school together. Retrofit leaves a
     * null value out of the form body but sends an empty string as an empty value, so callers
     * decide which fields appear.
     */
    interface ModifyUserInfoView {
        void modifyUserIfno(BaseJsonBean baseJsonBean);
    }

    // 幼园团购提交
    @FormUrlEncoded
    @POST("BuyMember/groupBuyMemberApply")
    Observable<BaseJsonBean> gradenApply(@Field("device_id") String device_id,
                                         @Field("user_id") String user_id,
                                         @Field("verify") String verify,
                                         @Field("userName") String userName,
                                         @Field("phoneNumber") String phoneNumber,
                                         @Field("peopleNumber") String peopleNumber);

    /**
     * peopleNumber is a String, so the caller formats the count. It goes in one form body with
     * userName and phoneNumber.
     */
    interface GradenView {
        void gradenApply(BaseJsonBean baseJsonBean);
    }

    // 头像修改
    @Multipart
    @POST(ApiConfig.MODIFY_HEAD)
    Observable<BaseJsonBean> modifyHead(@PartMap Map<String, RequestBody> map,
                                        @Part MultipartBody.Part file);

    interface HeadView {
        void modifyHead(BaseJsonBean baseJsonBean);
    }
}

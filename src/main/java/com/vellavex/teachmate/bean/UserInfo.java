/*
 * Keeps the current user's details in one shared instance that getInstance creates lazily. The
 * setters for user id, verify, phone number, password, nick and signature also write to
 * SharePrefrence. Four getters (user id, verify, phone number, password) fall back to the stored
 * value when the field is null by CheckStrUtil. exit clears the six stored values, and isLogin
 * decides the login state from the user id alone.
 */
package com.vellavex.teachmate.bean;

import com.vellavex.teachmate.util.CheckStrUtil;
import com.vellavex.teachmate.util.SharePrefrence;

public class UserInfo {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile UserInfo instance;

    private String user_id;
    private String verify;
    private String phoneNumber;
    private String password;
    private String wechatId;
    private String headUrl;

    //core课的数据
    private CurLessonBean coreLessonBean;

    /**
     * Returns only the in-memory value and does not read back the stored mNick.
     */
    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
        SharePrefrence.putString("mNick", nick);
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
        SharePrefrence.putString("mSignature", signature);
    }

    private String nick;
    private String signature;
    private String classHourId;

    private UserInfo() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner, locked check stops two
     * threads from each creating one.
     */
    public static UserInfo getInstance() {
        if (null == instance) {
            synchronized (UserInfo.class) {
                if (null == instance) {
                    instance = new UserInfo();
                }
            }
        }
        return instance;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
        SharePrefrence.putString("mUserId", user_id);
    }

    /**
     * When the field is null by CheckStrUtil, returns the stored mUserId, or an empty string if
     * none was stored, without updating the field.
     */
    public String getUser_id() {
        if (CheckStrUtil.isNull(user_id)) {
            return SharePrefrence.getString("mUserId", "");
        }
        return user_id;
    }

    public String getVerify() {
        if (CheckStrUtil.isNull(verify)) {
            return SharePrefrence.getString("mVerify", "");
        }
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
        SharePrefrence.putString("mVerify", verify);
    }

    public String getPhoneNumber() {
        if (CheckStrUtil.isNull(phoneNumber)) {
            return SharePrefrence.getString("mPhoneNumber", "");
        }
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        SharePrefrence.putString("mPhoneNumber", phoneNumber);
    }

    public String getPassword() {
        if (CheckStrUtil.isNull(password)) {
            return SharePrefrence.getString("mPassword", "");
        }
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        SharePrefrence.putString("mPassword", password);
    }


    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    /**
     * Replaces the shared instance directly, bypassing the lazy creation in getInstance.
     */
    public static void setInstance(UserInfo instance) {
        UserInfo.instance = instance;
    }

    public CurLessonBean getCoreLessonBean() {
        return coreLessonBean;
    }

    public void setCoreLessonBean(CurLessonBean coreLessonBean) {
        this.coreLessonBean = coreLessonBean;
    }

    //退出登录
    public void exit() {
        // Each setter writes an empty string to both the field and its stored key, so the
        // persisted getters return empty strings afterwards. wechatId, headUrl, coreLessonBean and
        // classHourId keep their values.
        setUser_id("");
        setVerify("");
        setPhoneNumber("");
        setNick("");
        setSignature("");
        setPassword("");
    }

    //判断是否登录
    public boolean isLogin() {
        // Caches the id, possibly read from storage, in the field; a null or empty id counts as
        // logged out.
        user_id = getUser_id();
        if (user_id == null || "".equals(user_id)) {
            return false;
        }
        return true;
    }

    public String getClassHourId() {
        return classHourId;
    }

    public void setClassHourId(String classHourId) {
        this.classHourId = classHourId;
    }
}

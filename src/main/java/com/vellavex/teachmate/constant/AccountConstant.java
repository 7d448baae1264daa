/*
 * Holds the WeChat app id and secret and the Tencent analytics SDK key, id and visibility flag as
 * public string constants; nothing in this class reads or checks them.
 */
package com.vellavex.teachmate.constant;

/**
 * desc :  账号Constant
 */

public class AccountConstant {

    /*******************************
     ** 微信appid和secret *************
     ******************************/
    //微信登录后，开发者可以获取到用户的全局唯一标识（OpenId，UnionId，AppId)，以及一个可用于有限时间内、有限次数地访问微信接口的Access Token
    public static final String IWX_APPID = "YOUR_WECHAT_APP_ID";
    /**
     * The secret pairs with IWX_APPID above when the WeChat API is called.
     */
    public static final String IWX_APPSECRET = "YOUR_WECHAT_APP_SECRET";

    /*******************************
     ** 腾讯分析SDK初始化 *************
     ******************************/
    public static final String TENCENT_MATA_APPKEY = "YOUR_MTA_APP_KEY";
    public static final String TENCENT_MATA_APPKID = "YOUR_MTA_APP_ID";
    public static final String TENCENT_MATA_VISIBLEFLAG = "YOUR_MTA_VISIBLE_FLAG";
}

/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): sign-in options. The stand-in always
 * answers with the full account, so the option is only kept.
 */
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}

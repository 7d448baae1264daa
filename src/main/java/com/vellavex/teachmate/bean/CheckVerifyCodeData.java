/*
 * Verify-code check result with a user flag, a user id and a verify value.
 */
package com.vellavex.teachmate.bean;

public class CheckVerifyCodeData extends BaseJsonBean {
    public String userFlag;
    public String userId;
    public String verify;
}

/*
 * Adds three public strings, verify, userId and userFlag, on top of BaseJsonBean.
 */
package com.vellavex.teachmate.bean;

public class LoginData extends BaseJsonBean {

    public String verify;
    public String userId;
    public String userFlag;
}

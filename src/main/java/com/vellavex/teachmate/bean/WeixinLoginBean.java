/*
 * Adds verify and userId strings, plus whether a phone number is bound, on top of BaseJsonBean.
 */
package com.vellavex.teachmate.bean;

public class WeixinLoginBean extends BaseJsonBean {

    public String verify;
    public String userId;
    public boolean hasBindPhonenumber;
}

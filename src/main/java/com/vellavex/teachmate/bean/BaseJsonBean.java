/*
 * Common response fields, an error code and a success flag, inherited by the response classes.
 */
package com.vellavex.teachmate.bean;

public class BaseJsonBean {
   public String errNo;//错误码
   public boolean success;//是否请求成功
}

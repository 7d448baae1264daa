/*
 * Holds one teaching-case URL string as a public field on top of BaseJsonBean.
 */
package com.vellavex.teachmate.bean;

public class TeachVideoBean extends BaseJsonBean {

    public String teachingCaseUrl;

}

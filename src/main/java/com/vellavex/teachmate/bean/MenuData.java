/*
 * Adds three public URL strings as fields on top of BaseJsonBean.
 */
package com.vellavex.teachmate.bean;

public class MenuData extends BaseJsonBean {

    public String teachCaseUrl;
    public String demoCurrUrl;
    public String suppCurrUrl;
}

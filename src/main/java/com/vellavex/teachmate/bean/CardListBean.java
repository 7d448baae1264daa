/*
 * One card list entry: type, sort number, activity id and its CardBean details.
 */
package com.vellavex.teachmate.bean;

public class CardListBean {
    public String type;//卡片类型
    public String u_sort;//序号
    public String activityId;
    public CardBean detailsList;
}

/*
 * Response holding the KindergartenList of plain strings.
 */
package com.vellavex.teachmate.bean;

import java.util.List;

public class GartenListData extends BaseJsonBean {
    public List<String> KindergartenList;
}

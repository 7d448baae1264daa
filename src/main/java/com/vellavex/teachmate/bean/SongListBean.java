/*
 * Holds an ArrayList of the parcelable SongBean entries on top of BaseJsonBean.
 */
package com.vellavex.teachmate.bean;

import java.util.ArrayList;

public class SongListBean extends BaseJsonBean {
    public ArrayList<SongBean> songsList;
}

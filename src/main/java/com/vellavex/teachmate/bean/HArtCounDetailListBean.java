/*
 * Preface image and video URLs plus activities, each with an id, name, icon URL and order.
 */
package com.vellavex.teachmate.bean;

import java.util.List;

public class HArtCounDetailListBean  extends BaseJsonBean{
    public String prefaceImgUrl;
    public String prefaceVideoUrl;
    public List<HArtActivityBean> activityList;

    public class HArtActivityBean{
        public String activityId;
        public String activityName;
        public String activityIcoUrl;
        public String activityOrder;
    }
}

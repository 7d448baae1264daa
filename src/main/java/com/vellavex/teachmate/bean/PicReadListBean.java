/*
 * Holds the current curriculum level and order, both as strings, plus a list of PicReadBean
 * entries with cover, id, order, name and title.
 */
package com.vellavex.teachmate.bean;

import java.util.List;

public class PicReadListBean extends BaseJsonBean {
    public String currentCurriculumLevel;
    public String currentCurriculumOrder;
    public List<PicReadBean> pictureCurriculumList;

    public class PicReadBean {

        public String pictureCoverImg;
        public String pictureId;
        public String curriculumOrder;
        public String pictureName;
        public String pictureTitle;

    }
}

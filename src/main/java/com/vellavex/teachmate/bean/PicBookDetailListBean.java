/*
 * Holds a list of PicBookBean entries, each with image, audio and video URLs, a question, its
 * translation and words.
 */
package com.vellavex.teachmate.bean;

import java.util.List;

public class PicBookDetailListBean extends BaseJsonBean {
    public List<PicBookBean> dataList;

    public class PicBookBean {

        public String imgUrl1;
        public String imgUrl2;
        public String audioUrl;
        public String imgUrl;
        public String question;
        public String translate;
        public String u_sort;
        public String isAnswer;
        public String videoUrl;
        public String cover_img;
        public String words;
        /**
         * Starts false for every new entry; it is the only field here given an explicit default.
         */
        public boolean isTranslate = false;
    }
}

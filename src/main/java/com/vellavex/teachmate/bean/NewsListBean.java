/*
 * Holds a list of article entries, each a NewsBean with counts, cover image, title, author,
 * publish time and link.
 */
package com.vellavex.teachmate.bean;

import java.util.List;

public class NewsListBean extends BaseJsonBean {

    public List<NewsBean> articleList;

    /**
     * A non-static inner class, so each instance belongs to an enclosing NewsListBean object.
     */
    public class NewsBean {

        public int commentCount;
        public int praiseCount;
        public String coverImgUrl;
        public String title;
        public String author;
        public int viewCount;
        public String userId;
        public String articleId;
        public String publishTime;
        public String articleUrl;
    }
}

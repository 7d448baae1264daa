/*
 * Holds one UserBean with profile, membership and WeChat fields, all public strings, including the
 * membership start and end times, pass day and pass percentage.
 */
package com.vellavex.teachmate.bean;

public class UserInfoBean extends BaseJsonBean {

    public UserBean userInfo;

    public class UserBean {

        public String startTime;
        public String endTime;
        public String headPortraitUrl;
        /**
         * Its capitalised name differs from the casing of the other fields.
         */
        public String WeChatFlag;
        public String memberFlag;
        public String passDay;
        public String passPercent;
        public String userId;
        public String userName;
        public String isEmailApply;
        public String signature;
        public String school;
        public String position;
    }
}

/*
 * Holds membership info; the inner class is non-static, so building it with new needs an enclosing
 * instance.
 */
package com.vellavex.teachmate.bean;

public class CheckAntiCodeData extends BaseJsonBean {
    public CheckAntiCodeBean memberInfo;
    public class CheckAntiCodeBean{
        public String startTime;//会员开始时间
        public String endTime;//会员结束时间
        public String passDay;//已过时长
        public String passPercent;//已过百分比
        public String memberFlag;//会员标识
    }
}

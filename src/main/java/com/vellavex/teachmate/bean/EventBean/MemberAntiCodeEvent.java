package com.vellavex.teachmate.bean.EventBean;

/**
 * Membership event; every value is kept as a string, as received.
 */
public class MemberAntiCodeEvent {
    public String memberFlag;
    public String endTime;
    public String startTime;
    public String passPercent;
    public String passDay;

    /**
     * Argument order is memberFlag, endTime, startTime; the two times are easy to swap.
     */
    public MemberAntiCodeEvent(String memberFlag, String endTime, String startTime, String passPercent, String passDay) {
        this.memberFlag = memberFlag;
        this.endTime = endTime;
        this.startTime = startTime;
        this.passPercent = passPercent;
        this.passDay = passDay;
    }
}

/*
 * Carries five membership strings in public fields, all set by one constructor.
 */
package com.vellavex.teachmate.bean.EventBean;

public class MemberAntiCodeEvent {
    public String memberFlag;
    public String endTime;
    public String startTime;
    public String passPercent;
    public String passDay;

    /**
     * Arguments come in the order startTime then endTime, although the fields declare endTime
     * first.
     */
    public MemberAntiCodeEvent(String memberFlag, String startTime, String endTime, String passPercent, String passDay) {
        this.memberFlag = memberFlag;
        this.endTime = endTime;
        this.startTime = startTime;
        this.passPercent = passPercent;
        this.passDay = passDay;
    }
}

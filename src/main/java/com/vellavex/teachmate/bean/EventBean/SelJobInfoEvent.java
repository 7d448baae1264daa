/*
 * Carries one job name string in a public field set at construction.
 */
package com.vellavex.teachmate.bean.EventBean;

public class SelJobInfoEvent {
    public String jobName;

    public SelJobInfoEvent(String jobName) {
        this.jobName = jobName;
    }
}

/*
 * Carries one file path in a public field set by the constructor.
 */
package com.vellavex.teachmate.bean.EventBean;

public class EditHeadEvent {
    public String filePath;

    public EditHeadEvent(String filePath) {
        this.filePath = filePath;
    }
}

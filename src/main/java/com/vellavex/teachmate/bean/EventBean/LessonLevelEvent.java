/*
 * Carries one integer level value in a public field set at construction.
 */
package com.vellavex.teachmate.bean.EventBean;

public class LessonLevelEvent {
    public int level;

    public LessonLevelEvent(int level) {
        this.level = level;
    }
}

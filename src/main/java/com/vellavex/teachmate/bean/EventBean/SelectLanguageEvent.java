/*
 * Carries one name string in a public field set at construction.
 */
package com.vellavex.teachmate.bean.EventBean;

public class SelectLanguageEvent {
    public String name;

    public SelectLanguageEvent(String name) {
        this.name = name;
    }
}

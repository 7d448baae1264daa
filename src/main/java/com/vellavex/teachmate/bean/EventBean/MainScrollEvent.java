/*
 * Carries one boolean flag, isTop, in a public field set by the constructor.
 */
package com.vellavex.teachmate.bean.EventBean;

public class MainScrollEvent {
    public boolean isTop;

    public MainScrollEvent(boolean isTop) {
        this.isTop = isTop;
    }
}

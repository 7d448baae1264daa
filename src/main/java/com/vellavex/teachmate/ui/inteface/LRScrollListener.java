package com.vellavex.teachmate.ui.inteface;

/**
 * 描述：控件左右滑动监听
 */
public interface LRScrollListener {

    /**
     * 滑动到左端
     */
    void onLeft();

    /**
     * 滑动到右端
     */
    void onRight();
}

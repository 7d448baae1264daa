/*
 * Single-method callback that hands a clicked date over as a String.
 */
package com.vellavex.teachmate.ui.inteface;

/**
 * app名字：教学助手
 * 描述：日历控件日期点击监听
 */

public interface KeyClickListener {
    void keyClickedIndex(String date);
}

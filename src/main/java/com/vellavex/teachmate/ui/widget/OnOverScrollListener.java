package com.vellavex.teachmate.ui.widget;

/**
 * 越界滑动监听器。
 */
public interface OnOverScrollListener {

     // 左滑监听事件
     void onLeftOverScroll();

     // 右滑监听事件
     void onRightOverScroll();

     // 上滑监听事件
     void onTopOverScroll();

     // 下滑监听事件
     void onBottomOverScroll();
}

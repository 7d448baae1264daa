package com.vellavex.teachmate.ui.inteface;

/**
 * 描述 ：itemview 点击事件监听器
 */

public interface OnItemClickListener {

    /**
     * item view 点击事件
     */
    void onItemClick(int position);
}

package com.vellavex.teachmate.ui.inteface;

/**
 * app 名字 ：教学助手
 */

public interface LeftRightClickListener {
    /**
     * 点击事件回调
     * @param position
     */
    void onLeftRigthClick(int position);
}

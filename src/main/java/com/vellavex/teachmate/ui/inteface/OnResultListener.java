package com.vellavex.teachmate.ui.inteface;

/**
 * 描述：结果回调监听
 */

public interface OnResultListener {

    /**
     * 结果回调
     */
    void onResult(boolean isSuccess);
}

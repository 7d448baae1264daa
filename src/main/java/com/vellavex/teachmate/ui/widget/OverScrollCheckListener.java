package com.vellavex.teachmate.ui.widget;

/**
 * Each check reports whether the content has reached the edge in that direction; true means it is
 * at the bottom, top, left or right end.
 */
public interface OverScrollCheckListener {
    /**
     * 检查下滑状态的监听
     *
     * @return 返回 true 表示内容下滑到底部
     */
    boolean canScrollDown();

    /**
     * 检查上滑状态的监听
     *
     * @return 返回 true 表示内容上滑到顶部
     */
    boolean canScrollUp();

    /**
     * 检查左滑状态的监听
     *
     * @return 返回 true 表示内容左滑到底部
     */
    boolean canScrollLeft();
    /**
     * 检查右滑状态的监听
     *
     * @return 返回 true 表示内容右滑到底部
     */
    boolean canScrollRight();
    /**
     * 获取可滚动方向
     *
     */
    int getContentViewScrollDirection();
}

/*
 * Contract for a scrolling wheel picker: it takes data as a list or through an adapter, can be
 * joined to another wheel with keyed linked data, and sets its visible count, looping and
 * clickability.
 */
package com.vellavex.teachmate.ui.widget;

import com.vellavex.teachmate.ui.adapter.BaseWheelAdapter;

import java.util.HashMap;
import java.util.List;

public interface IWheelView<T>{
    /**
     * Defaults: three visible items, no looping, not clickable.
     */
    int WHEEL_SIZE = 3;
    boolean LOOP = false;
    boolean CLICKABLE = false;

    /**
     * 为滚动选择控件填充数据
     * @param dateList
     */
    void setWheelData(List<T> dateList);

    void setWheelAdapter(BaseWheelAdapter<T> mAdapter);

    /**
     * 设置同一级的滑动选择控件同步变化的其他滑动选择控件
     */
    void join(WheelView wheelView);

    /**
     * 设置同一级的滑动选择控件联动的数据
     * @param datas
     */
    void joinDatas(HashMap<String, List<T>> datas);

    /**
     * 设置滚动选择控件的可见项数目
     */
    void setWheelSize(int wheelSize);

    /**
     * 设置滚动选择控件循环显示
     */
    void setLoop(boolean isLoop);

    /**
     * 设置滚动选择控件的点击事件
     */
    void setWheelClickable(boolean clickable);
}

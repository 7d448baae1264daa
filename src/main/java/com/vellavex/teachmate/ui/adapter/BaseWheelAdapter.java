package com.vellavex.teachmate.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellavex.teachmate.ui.widget.IWheelView;

import java.util.List;

/**
 * Base adapter of a WheelView. Positions given to bindView, getItem and get/setCurrentPosition
 * are indexes into the data list.
 * <p>
 * Without looping the list rows are framed by empty rows, wheelSize / 2 above and
 * (wheelSize - 1) - wheelSize / 2 below, so the first and the last item can reach the selection
 * row; the empty rows are bound with item 0 and made invisible. With looping the list repeats
 * without end.
 */
public abstract class BaseWheelAdapter<T> extends BaseAdapter {

    protected List<T> mList = null;
    protected boolean mLoop = IWheelView.LOOP;
    protected int mWheelSize = IWheelView.WHEEL_SIZE;
    protected boolean mClickable = IWheelView.CLICKABLE;
    private int mCurrentPosition = -1;

    protected abstract View bindView(int position, View convertView, ViewGroup parent);

    /**
     * Data index of the selected item, -1 while there is no data.
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Marks the selected item and redraws the rows.
     */
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        notifyDataSetChanged();
    }

    /**
     * New data; the wheel starts at its first item (-1 for an empty list).
     */
    public BaseWheelAdapter<T> setData(List<T> list) {
        mList = list;
        mCurrentPosition = getDataCount() > 0 ? 0 : -1;
        notifyDataSetChanged();
        return this;
    }

    public BaseWheelAdapter<T> setLoop(boolean loop) {
        if (loop != mLoop) {
            mLoop = loop;
            notifyDataSetChanged();
        }
        return this;
    }

    public BaseWheelAdapter<T> setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        // Without looping this changes the number of empty rows and so getCount.
        notifyDataSetChanged();
        return this;
    }

    public BaseWheelAdapter<T> setClickable(boolean clickable) {
        if (clickable != mClickable) {
            mClickable = clickable;
            notifyDataSetChanged();
        }
        return this;
    }

    /**
     * Number of data items (the list rows, without the empty ones).
     */
    public int getDataCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Data index shown by a list row: -1 for an empty row.
     */
    public int getDataPosition(int listPosition) {
        int size = getDataCount();
        if (size == 0) {
            return -1;
        }
        if (mLoop) {
            // Example: 5 items, list row 12 shows item 12 % 5 = 2.
            return listPosition % size;
        }
        // Example: wheelSize 5 and 3 items: rows 0-1 are empty, rows 2-4 show items 0-2, rows 5-6
        // are empty; getCount is 3 + 5 - 1 = 7.
        int top = mWheelSize / 2;
        if (listPosition < top || listPosition >= top + size) {
            return -1;
        }
        return listPosition - top;
    }

    @Override
    public int getCount() {
        int size = getDataCount();
        if (size == 0) {
            return 0;
        }
        if (mLoop) {
            // Practically endless; getDataPosition folds any row back onto the data with the
            // modulo.
            return Integer.MAX_VALUE;
        }
        return size + mWheelSize - 1;
    }

    @Override
    public T getItem(int position) {
        // Takes a data index, not a list row; map a row with getDataPosition first. Throws while
        // no list has been set.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mClickable;
    }

    @Override
    public boolean isEnabled(int position) {
        // Empty rows never take clicks, even on a clickable wheel.
        return mClickable && getDataPosition(position) != -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int dataPosition = getDataPosition(position);
        // bindView always gets a valid data index: empty rows borrow item 0 and are hidden below.
        View view = bindView(dataPosition == -1 ? 0 : dataPosition, convertView, parent);
        // With looping every row holds data, so visibility is left as bindView set it.
        if (!mLoop && view != null) {
            view.setVisibility(dataPosition == -1 ? View.INVISIBLE : View.VISIBLE);
        }
        return view;
    }
}

package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellavex.teachmate.ui.adapter.BaseWheelAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Wheel picker: a list wheelSize rows high whose row at index wheelSize / 2 (the middle row for
 * an odd size) is the selection. Scrolling stops with a row exactly on the selection row, and the
 * item on it is the current one (getCurrentPosition), marked in the adapter so it can be drawn
 * highlighted. The adapter (BaseWheelAdapter) adds the empty rows that let the first and the last
 * item reach the selection row.
 */
public class WheelView<T> extends ListView implements IWheelView<T> {

    /**
     * Look of the selection row: Common a shaded band between two lines, Holo the two lines only,
     * None nothing.
     */
    public enum Skin {
        Common, Holo, None
    }

    /**
     * Durations are in milliseconds. The snap is kept short because it only corrects a partial row
     * left after a fling.
     */
    private static final int SNAP_DURATION = 50;
    private static final int CLICK_SCROLL_DURATION = 250;
    private static final int BAND_COLOR = 0xFFF4F4F4;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private BaseWheelAdapter<T> mWheelAdapter;
    private List<T> mList;
    private int mWheelSize = WHEEL_SIZE;
    private boolean mLoop = LOOP;
    private boolean mClickable = CLICKABLE;
    private Skin mSkin = Skin.None;
    /**
     * Height of one row in px, taken from the first row; 0 until known.
     */
    private int mItemHeight;
    private WheelView mJoinWheelView;
    private HashMap<String, List<T>> mJoinMap;
    private final Paint mPaint = new Paint();

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // onDraw paints the selection skin, so drawing must not be skipped.
        setWillNotDraw(false);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Without dividers every row is exactly mItemHeight high, so the selection row begins
        // wheelSize / 2 row heights below the top padding.
        setDivider(null);
        setDividerHeight(0);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setCacheColorHint(Color.TRANSPARENT);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Idle means the fling or drag has ended, so the partial row can be settled now.
                if (scrollState == SCROLL_STATE_IDLE) {
                    snapToRow();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll also fires while scrolling, so the current item and a joined wheel
                // follow the wheel live.
                refreshCurrentPosition();
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped row scrolls onto the selection row.
                if (mClickable && mItemHeight > 0) {
                    // Example: size 5, row height 40 puts the selection row's top at 80. A tapped
                    // row at top 160 is scrolled by 80 onto it, and a row at top 0 by -80.
                    smoothScrollBy(view.getTop() - (mWheelSize / 2) * mItemHeight, CLICK_SCROLL_DURATION);
                }
            }
        });
    }

    @Override
    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        mWheelAdapter = adapter;
        // Forces onMeasure to take the row height from the new adapter.
        mItemHeight = 0;
        // The adapter is configured before setAdapter, so the list reads its row count with these
        // settings.
        adapter.setLoop(mLoop);
        adapter.setWheelSize(mWheelSize);
        adapter.setClickable(mClickable);
        if (mList != null) {
            adapter.setData(mList);
        }
        setAdapter(adapter);
        // Runs after setAdapter, because setSelection needs the rows in place.
        selectData(mWheelAdapter.getCurrentPosition());
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    /**
     * New data; the wheel starts at its first item.
     */
    @Override
    public void setWheelData(List<T> list) {
        mList = list;
        if (mWheelAdapter != null) {
            mWheelAdapter.setData(list);
            selectData(0);
        }
    }

    @Override
    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        if (mWheelAdapter != null) {
            // Read before the size changes, because the size shifts which row holds which item;
            // selectData then puts the same item back on the selection row.
            int current = mWheelAdapter.getCurrentPosition();
            mWheelAdapter.setWheelSize(wheelSize);
            selectData(current);
        }
        // The measured height is wheelSize rows, so it must be measured again.
        requestLayout();
    }

    @Override
    public void setLoop(boolean loop) {
        mLoop = loop;
        if (mWheelAdapter != null) {
            int current = mWheelAdapter.getCurrentPosition();
            mWheelAdapter.setLoop(loop);
            selectData(current);
        }
    }

    @Override
    public void setWheelClickable(boolean clickable) {
        mClickable = clickable;
        if (mWheelAdapter != null) {
            mWheelAdapter.setClickable(clickable);
        }
    }

    /**
     * Data index of the item on the selection row, -1 without data.
     */
    public int getCurrentPosition() {
        return mWheelAdapter == null ? -1 : mWheelAdapter.getCurrentPosition();
    }

    /**
     * A wheel whose data follows this one: when the selection changes it gets the list stored
     * under the selected item's text in joinDatas.
     */
    @Override
    public void join(WheelView wheelView) {
        mJoinWheelView = wheelView;
    }

    @Override
    public void joinDatas(HashMap<String, List<T>> datas) {
        mJoinMap = datas;
    }

    /**
     * Scrolls so the given data item lies on the selection row.
     */
    private void selectData(int dataPosition) {
        // With no data there is nothing to select, and this also keeps size from being 0 in the
        // modulo below.
        if (mWheelAdapter == null || mWheelAdapter.getDataCount() == 0) {
            return;
        }
        int size = mWheelAdapter.getDataCount();
        int position = Math.max(0, Math.min(dataPosition, size - 1));
        int firstRow;
        if (mLoop) {
            // Starts far into the endless list so it can turn both ways.
            int middle = Integer.MAX_VALUE / 2;
            // middle - middle % size is the largest multiple of size not above middle, e.g.
            // 1073741820 for size 10. Adding position and subtracting wheelSize / 2 puts the item
            // wheelSize / 2 rows below the first visible row.
            firstRow = middle - middle % size + position - mWheelSize / 2;
        } else {
            // The wheelSize / 2 empty rows on top put data item n on the selection row when row n
            // is the first visible one.
            firstRow = position;
        }
        setSelection(firstRow);
    }

    /**
     * After a scroll, moves the nearest row exactly onto the selection row.
     */
    private void snapToRow() {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        int top = first.getTop();
        int height = first.getHeight();
        // A top of 0 is already aligned. A height of 0 means the row is not laid out yet.
        if (top == 0 || height == 0) {
            refreshCurrentPosition();
            return;
        }
        // Example with height 40: top -15 scrolls by -15 back to this row, and top -25 scrolls by
        // 15 so the next row's top reaches 0.
        if (Math.abs(top) < height / 2) {
            smoothScrollBy(top, SNAP_DURATION);
        } else {
            smoothScrollBy(height + top, SNAP_DURATION);
        }
    }

    /**
     * Marks the item nearest to the selection row as current and passes it to a joined wheel.
     */
    private void refreshCurrentPosition() {
        View first = getChildAt(0);
        if (mWheelAdapter == null || first == null || first.getHeight() == 0) {
            return;
        }
        int firstRow = getFirstVisiblePosition();
        // The same half-row rule as snapToRow, so the item marked now is the one the snap settles
        // on.
        if (Math.abs(first.getTop()) > first.getHeight() / 2) {
            firstRow++;
        }
        int dataPosition = mWheelAdapter.getDataPosition(firstRow + mWheelSize / 2);
        // -1 and an unchanged item return early, so a joined wheel is only reloaded on a real
        // change.
        if (dataPosition == -1 || dataPosition == mWheelAdapter.getCurrentPosition()) {
            return;
        }
        mWheelAdapter.setCurrentPosition(dataPosition);
        if (mJoinWheelView != null && mJoinMap != null && mList != null) {
            // The key is String.valueOf of the item. The joined wheel restarts at its first item,
            // because setWheelData selects 0.
            mJoinWheelView.setWheelData(mJoinMap.get(String.valueOf(mList.get(dataPosition))));
        }
    }

    /**
     * The wheel is exactly wheelSize rows high, whatever height the layout gives it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every row is taken to be as high as row 0, measured once at its natural size.
        if (mItemHeight == 0 && mWheelAdapter != null && mWheelAdapter.getCount() > 0) {
            View row = mWheelAdapter.getView(0, null, this);
            if (row != null) {
                row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mItemHeight = row.getMeasuredHeight();
            }
        }
        if (mItemHeight > 0) {
            // Example: height 40 × size 5 + no padding = exactly 200 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mItemHeight * mWheelSize + getPaddingTop() + getPaddingBottom(),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rows are drawn after onDraw, so the band lies beneath them and their content stays
        // visible.
        super.onDraw(canvas);
        if (mSkin == Skin.None || mItemHeight == 0) {
            return;
        }
        // Example: size 5, height 40, no top padding gives a band from 80 to 120.
        float top = getPaddingTop() + (mWheelSize / 2) * mItemHeight;
        float bottom = top + mItemHeight;
        if (mSkin == Skin.Common) {
            mPaint.setColor(BAND_COLOR);
            canvas.drawRect(0, top, getWidth(), bottom, mPaint);
        }
        // The lines are 1 dp thick but never under 1 px, and both lie inside the band.
        float lineWidth = Math.max(1f, getResources().getDisplayMetrics().density);
        mPaint.setColor(LINE_COLOR);
        canvas.drawRect(0, top, getWidth(), top + lineWidth, mPaint);
        canvas.drawRect(0, bottom - lineWidth, getWidth(), bottom, mPaint);
    }
}

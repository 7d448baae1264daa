/*
 * Renders a pull-to-refresh header and reacts to the RefreshHeader callbacks its refresh layout
 * sends: pull, drag position, refreshing, complete, fail and reset. During a drag,
 * onPositionChange compares the pull distance with the header's own measured height. It flips the
 * arrow and label only when the drag crosses to the other side, and mState records which side it
 * is on. refreshing swaps the arrow for a spinning progress image whose animator is kept in
 * progressAnimator, and complete or fail cancel that animator and hide both images. Most label
 * updates also stamp the current clock time.
 */
package com.vellavex.teachmate.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavex.teachmate.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ClassicHeaderView extends RelativeLayout implements RefreshHeader {

    private TextView tv_desc, tv_time;
    private ImageView iv_arrow, iv_state;
    private RelativeLayout.LayoutParams lp;
    private Interpolator acc = new AccelerateInterpolator();
    private static final int PullDownToRefresh = 1;
    private static final int ReleaseToRefresh = 2;
    /**
     * Set by onMeasure; it is the pull distance beyond which releasing counts as a refresh.
     */
    private int mHeight;
    private Random random = new Random();
    private boolean isRefresh = false;
    boolean isLeft;
    /**
     * Which arrow direction is showing, so each crossing of the threshold animates the arrow once
     * rather than on every move event.
     */
    private int mState = PullDownToRefresh;
    private Context mContext;
    private int mWidth;
    /**
     * The running spin animator, or null when none runs; stopProgressAnim uses the null to know
     * there is nothing to cancel.
     */
    private ObjectAnimator progressAnimator;

    public ClassicHeaderView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public ClassicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    public ClassicHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        init();
    }

    private void init() {
        // Inflating with this view as the root attaches the layout's views as children, so the
        // lookups below search this view's own tree.
        View v = View.inflate(getContext(), R.layout.headerview_refresh, this);
        tv_desc = (TextView) v.findViewById(R.id.tv_desc);
        tv_time = (TextView) v.findViewById(R.id.tv_time);
        iv_arrow = (ImageView) v.findViewById(R.id.iv_arrow);
        iv_state = (ImageView) v.findViewById(R.id.iv_state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached after every measure pass, so mHeight is zero before the first one and any
        // positive drag then counts as past the threshold.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    /**
     * 重置状态
     */
    @Override
    public void reset() {
        isRefresh = false;
    }

    /**
     * 下拉状态
     */
    @Override
    public void pull() {
        // Puts the header back into its pull appearance with the arrow shown; it leaves mState and
        // the arrow's current rotation to onPositionChange.
        tv_desc.setText("下拉可以刷新");
        tv_time.setText("最新更新时间:" + getTimeStr());
        iv_arrow.setImageResource(R.drawable.arrow_refresh_up);
        iv_arrow.setVisibility(VISIBLE);
        iv_state.setVisibility(GONE);
    }

    /**
     * 刷新中
     */
    @Override
    public void refreshing() {
        isRefresh = true;
        tv_desc.setText("正在加载...");
        tv_time.setText("最新更新时间:" + getTimeStr());
        iv_arrow.setVisibility(GONE);
        iv_state.setVisibility(VISIBLE);
        // A new ProgressDrawable is set on every refresh, and progressAnim starts another endless
        // animator each time; complete() and fail() stop it.
        iv_state.setImageDrawable(new ProgressDrawable());
        progressAnim();
    }

    /**
     * 获取时间字符串
     */
    private String getTimeStr() {
        // A new formatter on each call gives 24-hour hours and minutes in the default time zone,
        // for example 14:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * @param currentPos     刷新头当前位置
     * @param lastPos        刷新头上一次位置
     * @param mRefreshHeight 刷新高度
     * @param isDragging     是否被拖动
     */
    @Override
    public void onPositionChange(float currentPos, float lastPos, float mRefreshHeight, boolean isDragging, RefreshLayout.State state) {
        // Only finger-driven moves update the labels; settling or refreshing movements leave them
        // as they are.
        if (!isDragging) return;
        // Example: with a measured height of 150px, dragging to 160 shows the release label and
        // turns the arrow half around; dragging back to 140 restores the pull label and turns it
        // back.
        if (currentPos > mHeight) {
            if (mState != ReleaseToRefresh) {
                tv_desc.setText("松开立即刷新");
                tv_time.setText("最新更新时间:" + getTimeStr());
                swicthArrow(ReleaseToRefresh);
                mState = ReleaseToRefresh;
            }
        } else {
            if (mState != PullDownToRefresh) {
                mState = PullDownToRefresh;
                tv_desc.setText("下拉可以刷新");
                tv_time.setText("最新更新时间:" + getTimeStr());
                swicthArrow(PullDownToRefresh);
            }
        }
    }

    /**
     * 刷新完成
     */
    @Override
    public void complete() {
        // complete and fail differ only in their label; both stop the spinner and leave neither
        // image shown until pull runs again.
        isRefresh = false;
        stopProgressAnim();
        tv_desc.setText("刷新完成");
        iv_arrow.setVisibility(GONE);
        iv_state.setVisibility(GONE);
    }

    /**
     * 刷新失败
     */
    @Override
    public void fail() {
        isRefresh = false;
        stopProgressAnim();
        tv_desc.setText("刷新失败");
        iv_arrow.setVisibility(GONE);
        iv_state.setVisibility(GONE);
    }

    /**
     * 旋转iv_arrow的角度
     */
    private void swicthArrow(int state) {
        ObjectAnimator mObject;
        if (state == ReleaseToRefresh) {
            // A half turn counterclockwise points the arrow the other way, and the other branch
            // runs from -180 back to 0. Each starts from its fixed value, not from the arrow's
            // current angle.
            mObject = ObjectAnimator.ofFloat(iv_arrow, "rotation", new float[]{0.0F, -180.0F});
        } else {
            mObject = ObjectAnimator.ofFloat(iv_arrow, "rotation", new float[]{-180.0F, 0.0F});
        }
        mObject.setDuration(500);
        mObject.setRepeatCount(0);
        mObject.start();
    }

    /**
     * 无限旋转iv_state(progress动画效果)
     */
    private void progressAnim() {
        ObjectAnimator mObject;
        mObject = ObjectAnimator.ofFloat(iv_state, "rotation", new float[]{0.0F, 360.0F});
        mObject.setDuration(1000);
        // -1 is ValueAnimator.INFINITE, so the spin runs until stopProgressAnim() cancels it.
        mObject.setRepeatCount(-1);
        mObject.start();
        progressAnimator = mObject;
    }

    /**
     * 停止iv_state的旋转
     */
    private void stopProgressAnim() {
        if (progressAnimator != null) {
            // Cancelling leaves the icon at whatever angle it had reached; complete and fail hide
            // it right after.
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

}

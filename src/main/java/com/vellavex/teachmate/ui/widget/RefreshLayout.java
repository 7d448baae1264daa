package com.vellavex.teachmate.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Pull-to-refresh container: one content child (from the layout) and a header set with
 * setRefreshHeader, placed above the content. Pulling down while the content is at its top moves
 * both down; letting go past the header's height starts a refresh, which ends with
 * refreshComplete() or refreshFail().
 */
public class RefreshLayout extends ViewGroup {

    /**
     * RESET: at rest; PULL: being pulled or settling back; LOADING: refreshing; COMPLETE: showing
     * the result before closing.
     */
    public enum State {
        RESET, PULL, LOADING, COMPLETE
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * The content follows the finger at half its speed.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int SCROLL_DURATION = 300;
    /**
     * How long the result stays on screen before the header closes.
     */
    private static final int SHOW_RESULT_DURATION = 500;

    private View mHeaderView;
    private RefreshHeader mRefreshHeader;
    private OnRefreshListener mRefreshListener;
    private State mState = State.RESET;
    /**
     * How far header and content are pulled down, in px.
     */
    private int mCurrentOffset;
    /**
     * The pull distance is kept as a float, so half-rate moves of 1px add up instead of being
     * lost. It is cut to whole pixels only in moveTo.
     */
    private float mDragOffset;
    private final int mTouchSlop;
    private float mInitialDownX, mInitialDownY, mLastY;
    private boolean mIsBeingDragged;
    private ValueAnimator mAnimator;

    /**
     * Kept in a field so onDetachedFromWindow can take back a pending close.
     */
    private final Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            animateToRest();
        }
    };

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the header, a view that implements RefreshHeader; a previous header is removed.
     */
    public <T extends View & RefreshHeader> void setRefreshHeader(T header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        mRefreshHeader = header;
        // The header is added last. The content is whichever other child comes first
        // (getContentView).
        addView(header, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.mRefreshListener = listener;
    }

    /**
     * Ends a running refresh as a success; the header shows the result, then closes.
     */
    public void refreshComplete() {
        // Only a running refresh can be ended. A second call, or one made without a refresh, does
        // nothing, so no second close is posted.
        if (mState != State.LOADING) {
            return;
        }
        // COMPLETE keeps canPull false, so no new pull starts while the result shows.
        mState = State.COMPLETE;
        mRefreshHeader.complete();
        postDelayed(mCloseRunnable, SHOW_RESULT_DURATION);
    }

    /**
     * Ends a running refresh as a failure; the header shows it, then closes.
     */
    public void refreshFail() {
        if (mState != State.LOADING) {
            return;
        }
        mState = State.COMPLETE;
        mRefreshHeader.fail();
        postDelayed(mCloseRunnable, SHOW_RESULT_DURATION);
    }

    /**
     * Returns null when the header is the only child.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                return child;
            }
        }
        return null;
    }

    private int getRefreshHeight() {
        // This is 0 without a header or before the first measure; onRelease then never starts a
        // refresh.
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View content = getContentView();
        if (content != null && content.getVisibility() != GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        if (mHeaderView != null) {
            // The header takes the full width and its own height.
            int widthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                    mHeaderView.getLayoutParams().width);
            // An unspecified height lets the header take its own height. The header is not counted
            // in this layout's size, which comes from the content only.
            mHeaderView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mHeaderView != null) {
            // Just above the content, so pulling the content down uncovers it.
            int headerTop = top - mHeaderView.getMeasuredHeight() + mCurrentOffset;
            // E.g. a header 120px high has its top at -120 (hidden) at offset 0 and at 0 at offset
            // 120, plus the top padding.
            mHeaderView.layout(left, headerTop, left + mHeaderView.getMeasuredWidth(),
                    headerTop + mHeaderView.getMeasuredHeight());
        }
        View content = getContentView();
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int contentLeft = left + lp.leftMargin;
            // The pull offset is added here too, so a relayout during a pull keeps what moveTo
            // placed.
            int contentTop = top + lp.topMargin + mCurrentOffset;
            content.layout(contentLeft, contentTop, contentLeft + content.getMeasuredWidth(),
                    contentTop + content.getMeasuredHeight());
        }
    }

    /**
     * A pull may start only at rest or while settling back, with a header, and when the content
     * cannot scroll further up.
     */
    private boolean canPull() {
        View content = getContentView();
        // Content that cannot scroll further up is at its top; only then can a pull begin.
        return isEnabled() && mRefreshHeader != null && content != null
                && (mState == State.RESET || mState == State.PULL)
                && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownX = ev.getX();
                mInitialDownY = ev.getY();
                mLastY = mInitialDownY;
                mIsBeingDragged = false;
                // Caught while settling back: the finger takes it over from where it is.
                if (mState == State.PULL && mCurrentOffset > 0) {
                    cancelAnimator();
                    // The pull continues from the current offset, so the header does not jump.
                    mDragOffset = mCurrentOffset;
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the content.
        return mIsBeingDragged;
    }

    /**
     * Starts a pull on a downward, mostly vertical move beyond the touch slop.
     */
    private void checkStartDrag(MotionEvent ev) {
        if (mIsBeingDragged || !canPull()) {
            return;
        }
        float dy = ev.getY() - mInitialDownY;
        float dx = ev.getX() - mInitialDownX;
        // Upward or mostly sideways moves never start a pull.
        if (dy > mTouchSlop && dy > Math.abs(dx)) {
            mIsBeingDragged = true;
            // The slop already travelled is not added to the pull.
            mLastY = ev.getY();
            mDragOffset = mCurrentOffset;
            // While settling back (PULL), the header has already been told about the pull.
            if (mState == State.RESET) {
                mState = State.PULL;
                mRefreshHeader.pull();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialDownX = ev.getX();
                mInitialDownY = ev.getY();
                mLastY = mInitialDownY;
                // Returning false when no pull can start hands the gesture back, and the rest of
                // it does not come here.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                if (mIsBeingDragged) {
                    float y = ev.getY();
                    // The header moves half the finger's travel and never goes above rest: e.g.
                    // 200px down moves it 100px.
                    mDragOffset = Math.max(0, mDragOffset + (y - mLastY) * DRAG_RATE);
                    mLastY = y;
                    moveTo((int) mDragOffset, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                }
                break;
        }
        return true;
    }

    /**
     * Past the refresh height the header stays open and the refresh starts; otherwise it closes.
     */
    private void onRelease() {
        int refreshHeight = getRefreshHeight();
        // A header that is not yet measured (height 0) always closes.
        if (refreshHeight > 0 && mCurrentOffset >= refreshHeight) {
            mState = State.LOADING;
            mRefreshHeader.refreshing();
            // Opens to exactly the header height, also when released far below it.
            animateTo(refreshHeight, null);
            // onRefresh runs with the state already LOADING, so refreshComplete or refreshFail
            // called inside it takes effect.
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
        } else {
            animateToRest();
        }
    }

    private void animateToRest() {
        // At rest there is nothing to close, and the header is not reset again.
        if (mState == State.RESET) {
            return;
        }
        if (mState == State.COMPLETE) {
            // PULL lets a new touch catch the closing header (canPull). It is also the state
            // onPositionChange reports meanwhile.
            mState = State.PULL;
        }
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                // Reset comes only when the header actually reaches 0; a canceled close skips it.
                mState = State.RESET;
                mRefreshHeader.reset();
            }
        });
    }

    private void animateTo(int target, final Runnable onEnd) {
        // A running animation is dropped, and its onEnd does not run.
        cancelAnimator();
        // When already at the target, onEnd runs at once, before this returns.
        if (mCurrentOffset == target) {
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        mAnimator = ValueAnimator.ofInt(mCurrentOffset, target);
        mAnimator.setDuration(SCROLL_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue(), false);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel() also calls onAnimationEnd; this flag keeps onEnd from running after a
            // cancel.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Moves header and content to the given pull distance and tells the header.
     */
    private void moveTo(int offset, boolean isDragging) {
        int last = mCurrentOffset;
        // If nothing moved, the header gets no callback.
        if (offset == last) {
            return;
        }
        int delta = offset - last;
        // Moves the views directly without a layout pass; onLayout adds mCurrentOffset, so both
        // agree.
        mHeaderView.offsetTopAndBottom(delta);
        View content = getContentView();
        if (content != null) {
            content.offsetTopAndBottom(delta);
        }
        mCurrentOffset = offset;
        mRefreshHeader.onPositionChange(offset, last, getRefreshHeight(), isDragging, mState);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
        // Removed so that no close runs on the detached view.
        removeCallbacks(mCloseRunnable);
        // A pull or a closing header is dropped at once; a running refresh stays open until it
        // is ended.
        if (mState == State.PULL || mState == State.COMPLETE) {
            mIsBeingDragged = false;
            moveTo(0, false);
            mState = State.RESET;
            mRefreshHeader.reset();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Margin params are used throughout because onMeasure and onLayout cast the content's
        // params to MarginLayoutParams.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Other params are converted by generateLayoutParams(p), which keeps that cast valid.
        return p instanceof MarginLayoutParams;
    }
}

package com.vellavex.teachmate.ui.widget;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-to-close for an activity: bindActivity moves the window's content into this layout, and
 * a swipe to the right that starts at the left edge slides the screen away and finishes the
 * activity. The window has to be translucent for the screen below to show while sliding.
 */
public class SlidingLayout extends FrameLayout {

    private Activity mActivity;
    private View mContentView;
    private final ViewDragHelper mDragHelper;
    /**
     * Current left of the content, kept so a relayout during a slide does not snap it back.
     */
    private int mContentLeft;
    private boolean mFinishing;

    public SlidingLayout(Activity activity) {
        super(activity);
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        // Only a touch that starts at the left edge is reported, through onEdgeDragStarted.
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Puts the activity's content into this layout and this layout into the decor view. Call after
     * setContentView.
     */
    public void bindActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's first child is taken as the window content.
        View content = decorView.getChildAt(0);
        decorView.removeView(content);
        addView(content);
        mContentView = content;
        // Index 0 puts this layout where the content was, below any other decor children.
        decorView.addView(this, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mContentView == null) {
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mContentView == null) {
            return false;
        }
        mDragHelper.processTouchEvent(ev);
        // Keeps the gesture only if it began at the left edge; other touches stay unhandled.
        return ev.getActionMasked() != MotionEvent.ACTION_DOWN
                || mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT);
    }

    @Override
    public void computeScroll() {
        // Keeps redrawing each frame until the settle after a release is done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // super.onLayout puts the content back at 0; this moves it to where the slide left it.
        if (mContentView != null && mContentLeft != 0) {
            mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only an edge swipe moves the content (onEdgeDragStarted).
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            // Captures the content directly, so tryCaptureView is not asked.
            mDragHelper.captureChildView(mContentView, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // ViewDragHelper times the settle animation against this range.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The position stays between 0 and the full width, so the content never moves left of
            // its place.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The content never moves vertically.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            // Position changes keep coming while the content settles; the flag makes sure the
            // activity is finished only once.
            if (left >= getWidth() && !mFinishing) {
                // Slid fully out: close without another exit animation.
                mFinishing = true;
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A fling to the right, or a slide past a third of the width without a fling back,
            // closes the screen; anything else slides it back.
            float minVelocity = mDragHelper.getMinVelocity();
            // E.g. on a screen 1080px wide, a release at 400px without a fling is past 360, so it
            // closes.
            boolean close = xvel > minVelocity
                    || (xvel > -minVelocity && releasedChild.getLeft() > getWidth() / 3);
            mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, releasedChild.getTop());
            // Starts the frames that computeScroll drives.
            invalidate();
        }
    }
}

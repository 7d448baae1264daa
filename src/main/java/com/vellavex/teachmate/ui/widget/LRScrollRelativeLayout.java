/*
 * Touch events reach this layout's onTouchEvent and go to a GestureDetector that calls back into
 * the layout itself. onFling then compares the start and end x of the gesture to pick onLeft or
 * onRight on the registered listener.
 */
package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.vellavex.teachmate.ui.inteface.LRScrollListener;

/**
 * Detects horizontal flings over its area and reports them as left or right to the listener; every
 * gesture callback but onDown returns false.
 */
public class LRScrollRelativeLayout extends RelativeLayout implements GestureDetector.OnGestureListener{
    /**
     * A fling counts only if it travels more than 20 px horizontally and its horizontal speed is
     * above 200 px per second.
     */
    private static final int FLING_MIN_DISTANCE = 20;
    private static final int FLING_MIN_VELOCITY = 200;
    private LRScrollListener lrScrollListener;
    private float mCurPosX;
    private float mCurPosY;
    private float mPosX;
    private float mPosY;
    /**
     * Built with this layout as its listener, so the gesture callbacks below are the ones it
     * drives.
     */
    GestureDetector mygesture = new GestureDetector(this);

    public LRScrollRelativeLayout(Context context) {
        super(context);
    }

    public LRScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LRScrollRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mygesture.onTouchEvent(event);
    }

    /**
     * Takes the down event, so the rest of the gesture (and with it the fling) reaches this layout.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Start x minus end x above 20 means a leftward fling: e.g. from x 300 to x 250 at -800
        // px/s gives 50 and 800, so onLeft fires; vertical distance is ignored.
        if(e1.getX()-e2.getX()> FLING_MIN_DISTANCE &&
                Math.abs(velocityX)>FLING_MIN_VELOCITY){
            // With no listener set, the fling is detected but nothing is reported.
            if(lrScrollListener!=null)
                lrScrollListener.onLeft();
        }else if(e2.getX()-e1.getX()> FLING_MIN_DISTANCE &&
                Math.abs(velocityX)>FLING_MIN_VELOCITY){
            if(lrScrollListener!=null)
                lrScrollListener.onRight();
        }

        return false;
    }

    public void setLrScrollListener(LRScrollListener lrScrollListener){
        this.lrScrollListener = lrScrollListener;
    }
}

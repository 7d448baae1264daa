/*
 * Draws a grey spinner of twelve spokes inside the largest square that fits the bounds, with
 * opacity falling off from the top spoke. Each spoke's alpha is computed from the stored alpha
 * when drawing, so setAlpha and setColorFilter only store their value and redraw.
 */
package com.vellavex.teachmate.ui.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Spinner of the refresh header: twelve spokes fading round the circle. It is drawn still; the
 * ImageView holding it is rotated to animate it (ClassicHeaderView.progressAnim).
 */
public class ProgressDrawable extends Drawable {

    private static final int SPOKES = 12;
    private static final int COLOR = 0xFF999999;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;
    private int mAlpha = 255;

    public ProgressDrawable() {
        // 20dp rounded to pixels, e.g. density 2.0 gives 40.5, cut to 40.
        mSize = (int) (20 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        mPaint.setColor(COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) {
            return;
        }
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float outer = size / 2f;
        // Spokes run from half the radius to the rim, e.g. size 40 gives inner 10, outer 20,
        // stroke about 3.3.
        float inner = outer / 2f;
        mPaint.setStrokeWidth(size / 12f);
        int save = canvas.save();
        for (int i = 0; i < SPOKES; i++) {
            // The spoke at 12 o'clock is the darkest, the ones after it lighter and lighter.
            int alpha = (int) (mAlpha * (SPOKES - i) / (float) SPOKES);
            // Floor keeps the faintest spoke visible, e.g. alpha 255 gives 21 for spoke 11 instead
            // of 0.
            mPaint.setAlpha(Math.max(alpha, mAlpha / SPOKES));
            // The outer end is pulled in by half the stroke so the round cap stays inside the
            // bounds.
            canvas.drawLine(cx, cy - inner, cx, cy - outer + mPaint.getStrokeWidth() / 2, mPaint);
            // Rotating counterclockwise by 30° each step places the lighter spokes
            // counterclockwise from the top.
            canvas.rotate(-360f / SPOKES, cx, cy);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        // Kept here, not set on the paint, because draw overwrites the paint's alpha for every
        // spoke.
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

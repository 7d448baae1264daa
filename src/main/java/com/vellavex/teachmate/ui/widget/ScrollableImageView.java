package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Background of a bottom sheet that shows one part of a (blurred) full-screen picture: the
 * picture is scaled to the screen width and drawn moved up by the scroll amount, so the sheet
 * shows what lies behind it.
 */
public class ScrollableImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mImage;
    private int mScreenWidth;
    private int mScrollY;

    public ScrollableImageView(Context context) {
        super(context);
    }

    public ScrollableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width the picture is scaled to; call before setoriginalImage.
     */
    public void setScreenWidth(int screenWidth) {
        this.mScreenWidth = screenWidth;
    }

    /**
     * Sets the picture, scaled to the screen width (or this view's width before one is set).
     */
    public void setoriginalImage(Bitmap bitmap) {
        if (bitmap == null) {
            mImage = null;
            invalidate();
            return;
        }
        // Without a set screen width, this view's width is used, which is 0 before the first
        // layout.
        int width = mScreenWidth > 0 ? mScreenWidth : getWidth();
        // When no width is known yet, or the width already matches, the picture is kept as it is.
        if (width > 0 && bitmap.getWidth() > 0 && bitmap.getWidth() != width) {
            // E.g. 1080x1920 at width 720 gives a height of 1280; the height is at least 1px even
            // for very flat pictures.
            int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
            mImage = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } else {
            mImage = bitmap;
        }
        invalidate();
    }

    /**
     * Shows the picture from y px down, kept within the picture so no empty strip shows below it.
     */
    public void handleScroll(int y) {
        // Stored unclamped; onDraw clamps it against the current picture and view height.
        mScrollY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mImage == null) {
            super.onDraw(canvas);
            return;
        }
        // E.g. a picture 1280 high in a view 400 high can scroll at most 880, so y 1000 shows from
        // 880.
        int maxScroll = Math.max(0, mImage.getHeight() - getHeight());
        int scroll = Math.max(0, Math.min(mScrollY, maxScroll));
        canvas.drawBitmap(mImage, 0, -scroll, mPaint);
    }
}

/*
 * Small working replacement for vector-compat's MorphButton (com.wnafee.vector): a two-state
 * button. It starts in MorphState.START and each click (performClick) toggles it between START
 * and END. It draws the layout's app:morphStartDrawable in START and app:morphEndDrawable in END,
 * fitted inside its padding, with no morphing animation between them.
 */
package com.wnafee.vector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class MorphButton extends CompoundButton {

    public enum MorphState {
        START,
        END
    }

    private Drawable startDrawable;
    private Drawable endDrawable;

    public MorphButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Only attributes written on the view's own tag are read, matched by local name in any
            // namespace, so a drawable set through a style or theme is never picked up, unlike the
            // library's MorphButton, which reads its drawables as styled attributes.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("morphStartDrawable".equals(name)) {
                    startDrawable = loadDrawable(context, attrs.getAttributeResourceValue(i, 0));
                } else if ("morphEndDrawable".equals(name)) {
                    endDrawable = loadDrawable(context, attrs.getAttributeResourceValue(i, 0));
                }
            }
        }
    }

    private static Drawable loadDrawable(Context context, int resId) {
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }

    public MorphState getState() {
        return isChecked() ? MorphState.END : MorphState.START;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        invalidate();
    }

    private Drawable currentDrawable() {
        return isChecked() ? endDrawable : startDrawable;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        int width = Math.max(intrinsicWidth(startDrawable), intrinsicWidth(endDrawable));
        return Math.max(super.getSuggestedMinimumWidth(), width + getPaddingLeft() + getPaddingRight());
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        int height = Math.max(intrinsicHeight(startDrawable), intrinsicHeight(endDrawable));
        return Math.max(super.getSuggestedMinimumHeight(), height + getPaddingTop() + getPaddingBottom());
    }

    private static int intrinsicWidth(Drawable d) {
        return d == null ? 0 : Math.max(d.getIntrinsicWidth(), 0);
    }

    private static int intrinsicHeight(Drawable d) {
        return d == null ? 0 : Math.max(d.getIntrinsicHeight(), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = currentDrawable();
        if (d == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Fit the drawable inside the content box, keeping its proportions.
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw > 0 && dh > 0) {
            float scale = Math.min((float) width / dw, (float) height / dh);
            int w = Math.round(dw * scale);
            int h = Math.round(dh * scale);
            left += (width - w) / 2;
            top += (height - h) / 2;
            width = w;
            height = h;
        }
        d.setBounds(left, top, left + width, top + height);
        d.draw(canvas);
    }
}

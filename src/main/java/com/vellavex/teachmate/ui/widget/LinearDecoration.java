/*
 * Item decoration that puts a gap of the given height in pixels below every item of a RecyclerView
 * list except the last.
 */
package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearDecoration extends RecyclerView.ItemDecoration {

    private int height;

    public LinearDecoration(Context context, int height) {
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 最后一项底部不添加间距
        if (parent.getChildLayoutPosition(view) != parent.getAdapter().getItemCount() - 1) {
            // Only the bottom offset is set; left, top and right stay zero.
            outRect.set(0, 0, 0, height);
        }
    }
}

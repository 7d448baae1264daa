package com.vellavex.teachmate.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a grid with spanCount columns. With includeEdge the outer
 * edges get the same spacing as the gaps; without it only the gaps between cells do.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Every item is taken as one span wide.
        int column = position % spanCount;
        // Each cell gives up a share of the spacing on both sides, so every column keeps the same
        // width: e.g. 4 columns, 20px without edges -> left/right 0/15, 5/10, 10/5, 15/0.
        if (includeEdge) {
            // With edges, 4 columns and 20px give left/right 20/5, 15/10, 10/15, 5/20, so each
            // cell gets 25px in all.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets the top edge; every row gets spacing below.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Without edges the first row has no top spacing; each later row gets it as the gap
            // above.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}

package com.vellavex.teachmate.ui.widget.FoldableListLayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List whose items fold like the pages of a book (picture-book reading); the folding is the
 * foldable-layout library's FoldableListLayout.
 */
public class FoldableListLayout extends com.alexvasilkov.foldablelayout.FoldableListLayout {

    public FoldableListLayout(Context context) {
        super(context);
    }

    /**
     * Used when inflating from XML; the attributes go to the library class unchanged.
     */
    public FoldableListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoldableListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * Moves a view in step with an AppBarLayout in a CoordinatorLayout. The view depends on any
 * AppBarLayout sibling and is shifted down by however far that bar has scrolled up.
 */
package com.vellavex.teachmate.ui.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class BottomViewBehavior extends CoordinatorLayout.Behavior<View> {


    public BottomViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // getTop() goes negative as the bar collapses, so a top of -56 px shifts the child down 56
        // px. Returning true tells the parent that the child changed.
        child.setTranslationY(Math.abs(dependency.getTop()));
        return true;
    }
}

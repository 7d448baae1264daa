package com.vellavex.teachmate.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrollable tab strip for a ViewPager: one tab per page (built by a TabProvider), an indicator
 * under the selected tab that follows the page scroll, dividers between tabs and an underline
 * along the strip. The text views in tabTextViews get the selected or the default text size,
 * colour and weight whenever a page is selected; a tap on a tab selects its page.
 */
public class SmartTabLayout extends HorizontalScrollView {

    public interface TabProvider {
        /**
         * Builds the tab of the page at position; container is the strip it is added to.
         */
        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    /**
     * Text of each tab, in tab order; the TabProvider adds to it while the tabs are built by
     * setViewPager, which clears it first.
     */
    public List<TextView> tabTextViews = new ArrayList<>();

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private TabProvider tabProvider;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private final InternalViewPagerListener internalListener = new InternalViewPagerListener();

    /**
     * Text sizes in sp; 0 leaves the size the tab was built with.
     */
    private int selTextSize;
    private int defTextSize;
    /**
     * Selected tab bold, the others not; false leaves the weight as built.
     */
    private boolean isBold;
    private int selTabTextColor;
    private int defTabTextColor;
    private boolean hasSelTabTextColor;
    private boolean hasDefTabTextColor;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the strip when the tabs are narrower than this view.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        // The strip is the only child, as HorizontalScrollView allows.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(TabProvider provider) {
        this.tabProvider = provider;
    }

    /**
     * Listener for the pager's page changes, called after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.viewPagerPageChangeListener = listener;
    }

    public void setSelTextSize(int selTextSize) {
        this.selTextSize = selTextSize;
    }

    public void setDefTextSize(int defTextSize) {
        this.defTextSize = defTextSize;
    }

    public void setIsBold(boolean isBold) {
        this.isBold = isBold;
    }

    public void setSelTabTextColor(int color) {
        this.selTabTextColor = color;
        this.hasSelTabTextColor = true;
    }

    public void setDefTabTextColor(int color) {
        this.defTabTextColor = color;
        this.hasDefTabTextColor = true;
    }

    /**
     * Colours of the dividers between tabs, used in turn.
     */
    public void setDividerColors(int... colors) {
        tabStrip.dividerColors = colors;
        tabStrip.invalidate();
    }

    /**
     * Colours of the indicator, one per tab in turn.
     */
    public void setIndicatorColor(int... colors) {
        tabStrip.indicatorColors = colors;
        tabStrip.invalidate();
    }

    public void setUnderLineColor(int color) {
        tabStrip.underlineColor = color;
        tabStrip.invalidate();
    }

    public void setIndicatorHeight(int px) {
        tabStrip.indicatorHeight = px;
        tabStrip.invalidate();
    }

    /**
     * Inset of the indicator from both sides of its tab.
     */
    public void setIndicatorPadding(int px) {
        tabStrip.indicatorPadding = px;
        tabStrip.invalidate();
    }

    /**
     * Extra inset of the indicator from the right side of its tab.
     */
    public void setIndicatorRightPadding(int px) {
        tabStrip.indicatorRightPadding = px;
        tabStrip.invalidate();
    }

    public void setIndicatorConerRaduis(int px) {
        tabStrip.indicatorCornerRadius = px;
        tabStrip.invalidate();
    }

    /**
     * Builds one tab per page of the pager's adapter and follows the pager from now on.
     */
    public void setViewPager(ViewPager viewPager) {
        // The old tabs go first, also when the new pager has no adapter.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            // The old pager stops driving the strip.
            this.viewPager.removeOnPageChangeListener(internalListener);
        }
        this.viewPager = viewPager;
        // Without an adapter the pager is still kept, but no tabs are built and it is not
        // followed.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(internalListener);
            populateTabStrip();
            int current = viewPager.getCurrentItem();
            // The indicator and the text styles start on the pager's current page without
            // animation.
            tabStrip.onViewPagerPageChanged(current, 0f);
            styleTabTexts(current);
        }
    }

    /**
     * Applies the selected and default text styles to tabTextViews for the current page.
     */
    public void setTabTextViews() {
        // Without a pager the first tab is styled as selected.
        styleTabTexts(viewPager != null ? viewPager.getCurrentItem() : 0);
    }

    private void styleTabTexts(int selected) {
        for (int i = 0; i < tabTextViews.size(); i++) {
            TextView tv = tabTextViews.get(i);
            boolean isSelected = i == selected;
            int size = isSelected ? selTextSize : defTextSize;
            // A size of 0 (unset) keeps the size the tab was built with.
            if (size > 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
            // A colour is applied only once it was set, so 0 can still be a real colour.
            if (isSelected ? hasSelTabTextColor : hasDefTabTextColor) {
                tv.setTextColor(isSelected ? selTabTextColor : defTabTextColor);
            }
            if (isBold) {
                // Paint changes do not redraw the view, so it is invalidated here.
                tv.getPaint().setFakeBoldText(isSelected);
                tv.invalidate();
            }
        }
    }

    private void populateTabStrip() {
        // Cleared before building, so the list matches the new tabs. A TabProvider has to add its
        // own text views.
        tabTextViews.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            if (tabProvider != null) {
                // The provider is handed the strip, but the tab is added to it here.
                tabView = tabProvider.createTabView(tabStrip, i, adapter);
            } else {
                tabView = createDefaultTabView(adapter.getPageTitle(i));
            }
            // A provider's own click handling is kept.
            if (!tabView.hasOnClickListeners()) {
                tabView.setOnClickListener(tabClickListener);
            }
            tabStrip.addView(tabView);
        }
    }

    private TextView createDefaultTabView(CharSequence title) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Default tabs register themselves so they get styled.
        tabTextViews.add(textView);
        return textView;
    }

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tab's index is its place in the strip, found by identity.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    };

    /**
     * Scrolls the strip so the indicator stays in the middle of the visible part.
     */
    private void scrollToTab(int tabIndex, float positionOffset) {
        int count = tabStrip.getChildCount();
        if (count == 0 || tabIndex < 0 || tabIndex >= count) {
            return;
        }
        View selected = tabStrip.getChildAt(tabIndex);
        float center = selected.getLeft() + selected.getWidth() / 2f;
        // Between two tabs the target centre moves along, e.g. centres 100 and 300 at offset 0.25
        // give 150.
        if (positionOffset > 0 && tabIndex < count - 1) {
            View next = tabStrip.getChildAt(tabIndex + 1);
            float nextCenter = next.getLeft() + next.getWidth() / 2f;
            center += (nextCenter - center) * positionOffset;
        }
        // HorizontalScrollView clamps this: a view 400 wide centring 150 asks for -50 and stays at
        // 0.
        scrollTo((int) (center - getWidth() / 2f), 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int count = tabStrip.getChildCount();
            // A position without a tab leaves the strip as it is but is still forwarded.
            if (position >= 0 && position < count) {
                tabStrip.onViewPagerPageChanged(position, positionOffset);
                scrollToTab(position, positionOffset);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Without a scroll (e.g. setCurrentItem without animation) the indicator jumps here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0f);
            }
            // The texts restyle as soon as a page is selected, even in the middle of a scroll.
            styleTabTexts(position);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The state is recorded before it is forwarded, so onPageSelected sees the current
            // one.
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Row of tabs that draws the underline, the dividers and the indicator.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final float density;

        int indicatorHeight;
        int indicatorPadding;
        int indicatorRightPadding;
        int indicatorCornerRadius;
        int[] indicatorColors = {0xFF33B5E5};
        int underlineColor = 0x26000000;
        int[] dividerColors = {0x20000000};

        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw when it has no background; this makes it draw.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            density = getResources().getDisplayMetrics().density;
            // The default indicator is 2dp high.
            indicatorHeight = (int) (2 * density);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int count = getChildCount();

            // Underline along the whole strip.
            paint.setColor(underlineColor);
            // The underline is 1dp high, and at least 1px.
            canvas.drawRect(0, height - Math.max(1, (int) density), getWidth(), height, paint);

            // Dividers, half the strip high, between neighbouring tabs.
            if (dividerColors != null && dividerColors.length > 0) {
                float dividerHeight = height * 0.5f;
                float top = (height - dividerHeight) / 2f;
                // There are count - 1 dividers, one at the right of every tab but the last, with
                // colours cycling by index.
                for (int i = 0; i < count - 1; i++) {
                    View child = getChildAt(i);
                    paint.setColor(dividerColors[i % dividerColors.length]);
                    canvas.drawRect(child.getRight(), top, child.getRight() + Math.max(1, (int) density),
                            top + dividerHeight, paint);
                }
            }

            // Indicator under the selected tab, moving toward the next one while scrolling.
            if (count > 0 && selectedPosition < count && indicatorColors != null && indicatorColors.length > 0) {
                View selected = getChildAt(selectedPosition);
                float left = selected.getLeft();
                float right = selected.getRight();
                int colorIndex = selectedPosition;
                if (selectionOffset > 0f && selectedPosition < count - 1) {
                    View next = getChildAt(selectedPosition + 1);
                    // E.g. a tab at 0..200 moving to one at 200..360, at offset 0.5, gives an
                    // indicator at 100..280.
                    left += (next.getLeft() - left) * selectionOffset;
                    right += (next.getRight() - right) * selectionOffset;
                    // The colour switches to the next tab's at the half-way point.
                    if (selectionOffset > 0.5f) {
                        colorIndex++;
                    }
                }
                left += indicatorPadding;
                // E.g. a tab at 0..200 with padding 10 and right padding 6 gives an indicator at
                // 10..184.
                right -= indicatorPadding + indicatorRightPadding;
                // Paddings wider than the tab, or a height of 0, draw nothing.
                if (right > left && indicatorHeight > 0) {
                    // Colours cycle by tab index.
                    paint.setColor(indicatorColors[colorIndex % indicatorColors.length]);
                    rect.set(left, height - indicatorHeight, right, height);
                    canvas.drawRoundRect(rect, indicatorCornerRadius, indicatorCornerRadius, paint);
                }
            }
        }
    }
}

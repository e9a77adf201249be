/*
 * Builds one bold, upper-case TextView per adapter page inside a TabStrip and keeps that strip in
 * step with the pager. setViewPager must be called after the pager has its adapter and after
 * setDistributeEvenly, because the tabs are created there from the adapter's count and titles. A
 * PageListener passes each scroll position to the strip and to scrollToTab. The strip records the
 * position, marks the selected child and redraws the indicator, while scrollToTab scrolls the row.
 * A text colour reaches the tabs whether it is set before or after they exist.
 */
package com.drarotro.views.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of tab titles for a ViewPager, one per page title, with an indicator line under
 * the selected tab that follows the pager while it scrolls. Tapping a tab selects its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int TAB_PADDING_DP = 16;
    private static final int TAB_TEXT_SIZE_SP = 12;
    private static final int INDICATOR_HEIGHT_DP = 3;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private boolean distributeEvenly;
    private int tabTextColor;
    /**
     * Without this flag the tabs keep TextView's default colour; a stored 0 could not be told
     * apart from an unset colour.
     */
    private boolean tabTextColorSet = false;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the full width when the tabs are narrower, which
        // even distribution relies on.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setTabTextColor(int color) {
        tabTextColor = color;
        tabTextColorSet = true;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(color);
        }
    }

    /**
     * Colours of the indicator, used in turn for the tabs: tab i takes colors[i % colors.length].
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.indicatorColors = colors;
        tabStrip.invalidate();
    }

    /**
     * With true, the tabs share the row width equally instead of taking their text width.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Old tabs are dropped before new ones are built from this pager's adapter.
        tabStrip.removeAllViews();
        viewPager.addOnPageChangeListener(new PageListener());
        populateTabStrip();
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = dp(TAB_PADDING_DP);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            if (tabTextColorSet) {
                tab.setTextColor(tabTextColor);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            if (distributeEvenly) {
                // Zero width with weight 1 splits the row equally; three tabs in a 900 px row get
                // 300 px each.
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            } else {
                tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        // Places the indicator under the pager's current page before any scroll event arrives.
        tabStrip.onPagerScrolled(viewPager.getCurrentItem(), 0f);
    }

    private void scrollToTab(int position, float positionOffset) {
        View selectedTab = tabStrip.getChildAt(position);
        if (selectedTab != null) {
            // Keeps the selected tab near the left edge, moving along with the pager's offset.
            int targetScrollX = selectedTab.getLeft() + (int) (positionOffset * selectedTab.getWidth());
            // Only the first tab at rest stays at scroll 0; any other position scrolls 48 dp
            // (three 16 dp paddings) less, so part of the previous tab stays in view.
            if (position > 0 || positionOffset > 0) {
                targetScrollX -= dp(TAB_PADDING_DP) * 3;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private int dp(int dp) {
        // The result is truncated; for example, 3 dp at density 1.5 gives 4 px, not 5.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPagerScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager scrolls, onPageScrolled already moves the indicator.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                // Without scroll callbacks, the indicator and the row would otherwise stay on the
                // old tab.
                tabStrip.onPagerScrolled(position, 0f);
                scrollToTab(position, 0f);
            }
        }
    }

    /**
     * The row of tab views; it draws the indicator under the selected tab, between it and the next
     * tab in proportion to the pager's scroll offset.
     */
    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        /**
         * A single default colour is used until setSelectedIndicatorColors replaces it; the modulo
         * in onDraw cycles through any number of colours.
         */
        private int[] indicatorColors = new int[]{0xFF33B5E5};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns it on so the indicator is drawn.
            setWillNotDraw(false);
        }

        void onPagerScrolled(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selectedTab = getChildAt(selectedPosition);
            if (selectedTab == null) {
                return;
            }
            int left = selectedTab.getLeft();
            int right = selectedTab.getRight();
            View nextTab = getChildAt(selectedPosition + 1);
            // At offset 0.25, between a tab spanning 0 to 100 and one spanning 100 to 300, left
            // becomes 25 and right becomes 150.
            if (selectionOffset > 0f && nextTab != null) {
                left = (int) (selectionOffset * nextTab.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTab.getRight() + (1f - selectionOffset) * right);
            }
            indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
            int height = getHeight();
            // The indicator runs along the strip's bottom edge, INDICATOR_HEIGHT_DP tall, across
            // the interpolated span.
            canvas.drawRect(left, height - dp(INDICATOR_HEIGHT_DP), right, height, indicatorPaint);
        }
    }
}

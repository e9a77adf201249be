/*
 * Stacks article items in one full-width column, top to bottom. onLayoutChildren measures each
 * item through measureChildWithDecorationsAndMargin and places it directly under the previous
 * decorated bottom. It stops after the first item whose bottom passes the view's height, or when
 * items run out. Scrolling only shifts the children already attached and reports the whole
 * distance as used, so no items are added or recycled while scrolling.
 */
package com.drarotro.views.fragments.article;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarotro.common.Logger;

public class ArticleLayoutManager extends RecyclerView.LayoutManager {

    private Context context;

    public ArticleLayoutManager(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Children of the previous pass go to the scrap, so this pass lays them out again instead
        // of adding a second set.
        detachAndScrapAttachedViews(recycler);

        boolean viewsFullFillUpScreen = true;
        // Top edge for the next child, taken from the previous child's decorated bottom; the first
        // child starts at 0.
        int viewTop = 0;
        int i = 0;

        int itemCount = getItemCount();

        int rvWidth = getWidth();
        int rvHeight = getHeight();

        Logger.log("aaallm itemCounts " + itemCount);

        // lay out children top to bottom until the visible height is filled
        while (viewsFullFillUpScreen && (i < itemCount)) {
            View child = recycler.getViewForPosition(i);
            addView(child);

            measureChildWithDecorationsAndMargin(child);

            // Decorated sizes add the decoration insets to the measured size: a child measured
            // 1040 wide with left and right insets of 20 gives 1080.
            int decoratedWidth = getDecoratedMeasuredWidth(child);
            int decoratedheight = getDecoratedMeasuredHeight(child);
            Logger.log("aaallm decoratedWidth " + decoratedWidth);
            Logger.log("aaallm decoratedheight " + decoratedheight);
            layoutDecorated(child, 0, viewTop, decoratedWidth, viewTop + decoratedheight);
            int decoratedBottom = getDecoratedBottom(child);
            Logger.log("aaallm decoratedBottom " + decoratedBottom);
            viewTop = decoratedBottom;
            // The child that crosses the bottom edge is still laid out: with height 1000 and
            // bottoms of 600 then 1100, the second child is placed and the loop then ends.
            viewsFullFillUpScreen = (viewTop > rvHeight) ? false : true;
            i++;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A positive dy moves children up; returning dy unchanged claims the full scroll, with no
        // limit at the first or last item.
        offsetChildrenVertical(-dy);
        return dy;
    }

    private void measureChildWithDecorationsAndMargin(View child) {

        Rect decorRect = new Rect();
        calculateItemDecorationsForChild(child, decorRect);

        Logger.log("aaallm decorRect.left "+decorRect.left);
        Logger.log("aaallm decorRect.right "+decorRect.right);
        Logger.log("aaallm decorRect.top "+decorRect.top);
        Logger.log("aaallm decorRect.bottom "+decorRect.bottom);

        int rvWidth = getWidth();
        int rvHeight = getHeight();

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

        int i = Math.round(rvWidth / 2) - decorRect.left - decorRect.right - lp.leftMargin - lp.rightMargin;
        // Child width is the full view width minus decoration insets and margins, e.g. 1080 - 20 -
        // 20 - 0 - 0 = 1040.
        int rvWidthFull = rvWidth - decorRect.left - decorRect.right - lp.leftMargin - lp.rightMargin;

        Logger.log("aaallm rvWidth "+rvWidth);
        Logger.log("aaallm rvHeight "+rvHeight);

        int widthSpec = View.MeasureSpec.makeMeasureSpec(rvWidthFull, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        measureChild(child, widthSpec, heightSpec);
        // The direct measure runs last, so the size read for layout comes from these exact specs;
        // the unspecified height lets the child take its content height.
        child.measure(widthSpec, heightSpec);

        Logger.log("aaallm child.getMeasuredWidth()"+child.getMeasuredWidth());
        Logger.log("aaallm child.getMeasuredHeight()"+child.getMeasuredHeight());

    }

}

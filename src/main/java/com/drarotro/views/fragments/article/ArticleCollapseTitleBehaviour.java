/*
 * Moves and resizes a FrameLayout as its Toolbar sibling moves inside a CoordinatorLayout. On
 * every toolbar change it captures the child's starting centre and size and the toolbar's starting
 * centre once, derives a factor from the toolbar's current Y, and interpolates the child's centre
 * toward fixed end coordinates and its size toward a fixed end size.
 */
package com.drarotro.views.fragments.article;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.drarotro.common.Logger;

/**
 * Article Collapsed Title Behaviour
 */

public class ArticleCollapseTitleBehaviour extends CoordinatorLayout.Behavior<FrameLayout> {

    private static final float MIN_AVATAR_PERCENTAGE_SIZE = 0.30f;
    private static final int EXTRA_FINAL_AVATAR_PADDING = 80;
    private static final String TAG = "behavior";

    private final Context mContext;

    private float mAvatarMaxSize;
    private float mFinalLeftAvatarPadding;
    private float mStartPosition;
    private float mStartToolbarPosition;
    /**
     * Zero means not yet captured; shouldInitProperties fills each field once, so a genuine value
     * of 0 would be captured again on the next change.
     */
    private int mStartYPosition;
    private int mFinalYPosition;
    private int mStartHeight;
    private int finalHeight;

    private int mStartXPosition;
    private int mFinalXPosition;

    public ArticleCollapseTitleBehaviour(Context context, AttributeSet attrs) {
        mContext = context;
        Logger.log("otamz");
        init();

        mFinalLeftAvatarPadding = 100;


    }

    private void init() {
        bindDimensions();
    }

    private void bindDimensions() {
        mAvatarMaxSize = 300;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FrameLayout child, View dependency) {
        Logger.log("otamz");
        // Only a Toolbar dependency makes CoordinatorLayout call onDependentViewChanged for this
        // child.
        return dependency instanceof Toolbar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FrameLayout child, View dependency) {
        Logger.log("otamz");
        shouldInitProperties(child, dependency);
        // Example: a toolbar starting at Y 600 with height 112 gives a start centre of 656; with a
        // 72 px status bar the distance is 584, and a toolbar Y of 292 gives a factor of 0.5.
        int maxScrollDistance = (int) (mStartToolbarPosition - getStatusBarHeight());

        Logger.log("otamz maxScrollDistance=" + maxScrollDistance);
        float expandedPercentageFactor = dependency.getY() / maxScrollDistance;

        // Interpolates the centre, then adds half the size to reach the top-left: start centre
        // 400, end 56, factor 0.5 and height 200 give 172 + 100 = 272, so setY(128).
        float distanceYToSubtract = ((mStartYPosition - mFinalYPosition)
                * (1f - expandedPercentageFactor)) + (child.getHeight() / 2);

        float distanceXToSubtract = ((mStartXPosition - mFinalXPosition)
                * (1f - expandedPercentageFactor)) + (child.getWidth() / 2);


        // With start height 200, end height 100 and factor 0.5 this is 50, so the child becomes
        // 150 by 150; the width also derives from the start height, which keeps the child square.
        float heightToSubtract = ((mStartHeight - finalHeight) * (1f - expandedPercentageFactor));

        child.setY(mStartYPosition - distanceYToSubtract);
        child.setX(mStartXPosition - distanceXToSubtract);


        int avatarSize = (int) (mAvatarMaxSize * expandedPercentageFactor);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        lp.width = (int) (mStartHeight - heightToSubtract);
        lp.height = (int) (mStartHeight - heightToSubtract);
        child.setLayoutParams(lp);

        // Returning true tells CoordinatorLayout that the child's position or size changed.
        return true;
    }

    private void shouldInitProperties(FrameLayout child, View dependency) {
        Logger.log("otamz");

        if (mStartYPosition == 0)
            mStartYPosition = (int) (child.getY() + (child.getHeight() / 2));

        if (mFinalYPosition == 0)
            mFinalYPosition = (dependency.getHeight() / 2);

        if (mStartHeight == 0)
            mStartHeight = child.getHeight();

        // The end size here and the end x-centre below are fixed pixel values rather than measured
        // ones.
        if (finalHeight == 0)
            finalHeight = 100;

        if (mStartXPosition == 0)
            mStartXPosition = (int) (child.getX() + (child.getWidth() / 2));

        if (mFinalXPosition == 0)
            mFinalXPosition = 50;

        if (mStartToolbarPosition == 0)
            mStartToolbarPosition = dependency.getY() + (dependency.getHeight() / 2);

    }

    /**
     * Reads the platform status_bar_height dimension in pixels, or returns 0 when the resource id
     * is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}

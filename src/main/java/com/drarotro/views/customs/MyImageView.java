/*
 * Measures itself from a known content size and fades in new drawables. Callers pass the image
 * size through setDisplayedContentDimen and a width limit through setDontScaleLimit, and both
 * setters request a new layout. onMeasure then derives the height from the width and the aspect
 * ratio, or defers to ImageView when the size is unknown. setImageDrawable fades only a different,
 * non-null drawable on an attached view.
 */
package com.drarotro.views.customs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that knows which image id it shows, reserves the image's aspect ratio before the
 * bitmap arrives, keeps images narrower than the "don't scale" limit at their own width, and fades
 * in each image set while it is on screen unless the animation is skipped.
 */
public class MyImageView extends ImageView {

    private static final int FADE_DURATION = 300;

    private String imageId;
    private boolean skipAnimation;
    /**
     * Zero by default, so no image counts as narrow until a limit is set.
     */
    private int dontScaleLimit;
    private int contentWidth;
    private int contentHeight;
    private boolean contentDimenKnown;

    public MyImageView(Context context, boolean skipAnimation) {
        super(context);
        this.skipAnimation = skipAnimation;
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setSkipAnimation(boolean skipAnimation) {
        this.skipAnimation = skipAnimation;
    }

    public void setDontScaleLimit(int dontScaleLimit) {
        this.dontScaleLimit = dontScaleLimit;
        requestLayout();
    }

    /**
     * Size of the image that will be shown, e.g. 1024x512 makes a 600 px wide view 300 px high;
     * known false falls back to ImageView's own measuring.
     */
    public void setDisplayedContentDimen(int width, int height, boolean known) {
        this.contentWidth = width;
        this.contentHeight = height;
        this.contentDimenKnown = known;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The custom path needs a usable width and a height the parent does not fix; an
        // UNSPECIFIED width or an EXACTLY height goes to ImageView instead.
        if (contentDimenKnown && contentWidth > 0 && widthMode != MeasureSpec.UNSPECIFIED
                && heightMode != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Images under the limit keep their own width instead of being stretched to the view.
            int shownWidth = width;
            if (contentWidth < dontScaleLimit) {
                // Example: with limit 800, a view 1000 px wide and a 400x300 image, shownWidth is
                // 400, so the height is 300 while the measured width stays 1000.
                shownWidth = Math.min(contentWidth, width);
            }
            int height = shownWidth * contentHeight / contentWidth;
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Setting the same drawable again does not restart the fade.
        boolean changed = drawable != getDrawable();
        super.setImageDrawable(drawable);
        // Images set before the view is attached, such as cache hits while binding, show at once.
        if (changed && drawable != null && !skipAnimation && isAttachedToWindow()) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_DURATION);
        }
    }
}

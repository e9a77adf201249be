/*
 * Animates a copy of a cached card image over 300 ms, from its cached screen rectangle to the
 * target rectangle given in setModel, optionally fading in a coloured surface underneath. setModel
 * must be called before hadleTransition. hadleTransition reads the cache and defers
 * startTransition to the first pre-draw, so the overlay's own screen position is known by then.
 * All rectangles are held in screen pixels and become margins inside this FrameLayout once the
 * overlay's position is subtracted. The handler is told when the animation ends, and the overlay
 * removes itself from its parent after pauseBeforeRemove milliseconds.
 */
package com.drarotro.views.blocks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarotro.composers.ImagesComposer;

/**
 * Overlay that flies a card's cached image from where it was on the card (ImagesComposer's
 * drawable cache) to where the opened screen shows it, optionally fading in that screen's
 * background colour ("surface") under it, then hands over to the screen and removes itself.
 */
public class TransitionImage extends FrameLayout {

    private static final int ANIM_DURATION = 300;

    public interface TransitionImageHandler {
        void noImage();

        void animDone();
    }

    /**
     * Fixed at construction; when false, the surface view stays zero-sized and uncoloured.
     */
    private final boolean animViaSurface;
    private final View transitionSurface;
    private final ImageView transitionImageView;

    private String imageId;
    private float mivX;
    private float mivY;
    private float mivWidth;
    private float mivHeight;
    private float civX;
    private float civY;
    private float civWidth;
    private float civHeight;
    /**
     * Milliseconds between the animDone call and the overlay's removal.
     */
    private int pauseBeforeRemove;
    private int color;

    public TransitionImage(Context context, boolean animViaSurface) {
        super(context);
        this.animViaSurface = animViaSurface;

        transitionSurface = new View(context);
        // The surface is added first, so the image view added after it draws on top.
        addView(transitionSurface, new LayoutParams(0, 0));

        transitionImageView = new ImageView(context);
        // CENTER_CROP fills every intermediate rectangle even when its aspect ratio differs from
        // the drawable's.
        transitionImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(transitionImageView, new LayoutParams(0, 0));
    }

    /**
     * miv is the target rectangle of the image and civ the container to colour, both in screen
     * pixels as x, y, width, height.
     */
    public void setModel(String imageId, float mivX, float mivY, float mivWidth, float mivHeight,
                         float civX, float civY, float civWidth, float civHeight, int pauseBeforeRemove, int color) {
        this.imageId = imageId;
        this.mivX = mivX;
        this.mivY = mivY;
        this.mivWidth = mivWidth;
        this.mivHeight = mivHeight;
        this.civX = civX;
        this.civY = civY;
        this.civWidth = civWidth;
        this.civHeight = civHeight;
        this.pauseBeforeRemove = pauseBeforeRemove;
        this.color = color;
    }

    /**
     * Without a cached drawable and start rectangle there is nothing to fly: the handler gets
     * noImage and then animDone at once, so the screen still shows its content.
     */
    public void hadleTransition(final TransitionImageHandler transitionImageHandler) {
        Drawable drawable = ImagesComposer.getInstance().getDrawableCacheImage(imageId);
        // from holds x, y, width and height at indices 0 to 3, in screen pixels like the model's
        // rectangles.
        final Float[] from = ImagesComposer.getInstance().getDrawableCacheImageDimensions(imageId);

        if (drawable == null || from == null) {
            transitionImageHandler.noImage();
            removeSelf();
            // animDone comes after removeSelf, so the handler finds the overlay already gone.
            transitionImageHandler.animDone();
            return;
        }

        // The cached drawable is also shown by the card and the article; a copy keeps their bounds
        // apart.
        Drawable.ConstantState constantState = drawable.getConstantState();
        transitionImageView.setImageDrawable(constantState != null ? constantState.newDrawable(getResources()) : drawable);

        // Screen coordinates can be turned into local ones only once this overlay is laid out.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first so the transition starts only once, although
                // pre-draw runs before every frame.
                getViewTreeObserver().removeOnPreDrawListener(this);
                startTransition(from, transitionImageHandler);
                return true;
            }
        });
    }

    private void startTransition(final Float[] from, final TransitionImageHandler transitionImageHandler) {
        int[] own = new int[2];
        getLocationOnScreen(own);
        // Subtracting this offset turns screen coordinates into margins inside the overlay; for
        // example, with the overlay at screen y=80, an image at screen y=300 gets topMargin 220.
        final float offsetX = own[0];
        final float offsetY = own[1];

        if (animViaSurface) {
            transitionSurface.setBackgroundColor(color);
            // The surface starts invisible and its alpha then follows the animation fraction, so
            // it reaches full colour just as the image lands.
            transitionSurface.setAlpha(0f);
            setRect(transitionSurface, civX - offsetX, civY - offsetY, civWidth, civHeight);
        }
        // The image starts exactly where it sat on the card, so the first frame shows no jump.
        setRect(transitionImageView, from[0] - offsetX, from[1] - offsetY, from[2], from[3]);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(ANIM_DURATION);
        // The decelerate curve moves the image fastest at the start and settles it gently on the
        // target.
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // All four values are interpolated with the same fraction each frame; at f=0.5, a
                // width going from 200 to 600 is 400.
                float f = (Float) animation.getAnimatedValue();
                setRect(transitionImageView,
                        between(from[0], mivX, f) - offsetX,
                        between(from[1], mivY, f) - offsetY,
                        between(from[2], mivWidth, f),
                        between(from[3], mivHeight, f));
                if (animViaSurface) {
                    transitionSurface.setAlpha(f);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The screen is revealed under the overlay first; the overlay goes only after the
                // pause, so the screen has drawn by then.
                transitionImageHandler.animDone();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeSelf();
                    }
                }, pauseBeforeRemove);
            }
        });
        valueAnimator.start();
    }

    private static float between(float start, float end, float fraction) {
        // Linear interpolation: fraction 0 gives start and fraction 1 gives end.
        return start + (end - start) * fraction;
    }

    private static void setRect(View view, float x, float y, float width, float height) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // Values are rounded because layout params hold whole pixels; setLayoutParams then
        // requests a new layout with the new margins and size.
        params.leftMargin = Math.round(x);
        params.topMargin = Math.round(y);
        params.width = Math.round(width);
        params.height = Math.round(height);
        view.setLayoutParams(params);
    }

    private void removeSelf() {
        ((ViewGroup) getParent()).removeView(this);
    }
}

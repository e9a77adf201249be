/*
 * Hosts a video player as its first child and switches it between a centered, full-width mode on a
 * black background and a small, elevated mode pinned to the bottom-right over a transparent
 * background. onInterceptTouchEvent and the OnTouchListener share the touch fields: the down
 * position is recorded, calculateDimens refreshes geometry, and in non-full modes a horizontal
 * drag becomes a signed scaleFactor that translates the player sideways. On release the slide is
 * animated back to rest or off either side, the latter posting YouTubeFullscreenStopEvent, and a
 * tap on the small player restores full size. The inTransition flag, shared by both animators,
 * makes touch handling return false and new animations no-ops while one runs.
 */
package com.drarotro.views.fragments;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarotro.common.Helper;
import com.drarotro.common.Logger;
import com.drarotro.events.PauseVideoEvent;
import com.drarotro.events.YouTubeFullscreenStopEvent;

import de.greenrobot.event.EventBus;

public class YouTubeRelativeLayout extends RelativeLayout {
    public YouTubeRelativeLayout(Context context) {
        super(context);
        init();
    }

    public YouTubeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YouTubeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Layout mode of the player; touch handling, doBack and calculateDimens branch on FULLSCREEN
     * versus the other values.
     */
    public enum State {
        FULLSCREEN, SMALL, TRANSITION
    }

    /**
     * Starts as FULLSCREEN, so the first doBack call shrinks the player.
     */
    State state = State.FULLSCREEN;
    /**
     * Horizontal distance of the current touch from a drag origin; makeStartDragCalculations
     * measures it from startX, calculateScaleFactor from realStartDragX.
     */
    float cutDelta = 0.0f;
    float startX = 0.0f, curX = 0.0f;
    boolean downPressed = false;
    float realStartDragX = 0.0f;
    /**
     * True while a resize or slide animator runs; cleared on end or cancel.
     */
    boolean inTransition = false;
    /**
     * Geometry snapshot written by calculateDimens only in FULLSCREEN; makeResize interpolates
     * from the init values to the desired values.
     */
    float initHeight, initWidth, initMarginLeft, initY, initX, desiredHeight, desiredWidth, desiredX, desiredY;
    /**
     * Animation duration in milliseconds for a change of 1.0 in scaleFactor magnitude, e.g. a move
     * from 0.4 to 1.0 lasts 280 * 0.6 = 168 ms.
     */
    static float ANIM_SPEED = 280f;
    /**
     * Signed fraction of this layout's width the finger has dragged, positive to the right; during
     * a slide, 1 or -1 means the player is translated a full layout width to that side.
     */
    float scaleFactor;
    /**
     * Drag distance in pixels (15 dp) that must be exceeded before this layout takes the gesture
     * from its children.
     */
    float limitToStartDrag;

    public State getState() {
        return state;
    }

    /**
     * The threshold is recomputed on every down, but the snapshot is taken only at full size, so
     * drags in the small mode keep the full-size values. Example: a 1080 x 608 player gives ratio
     * about 1.776; at density 3, desiredHeight is 360 px and desiredWidth about 639 px.
     */
    private void calculateDimens() {
        limitToStartDrag = Helper.pxFromDp(15, getContext());
        ViewGroup player = (ViewGroup) getChildAt(0);
        float playerWidth = player.getWidth();
        float playerHeight = player.getHeight();
        float playerRatio = playerWidth / playerHeight;
        if (state == State.FULLSCREEN) {
            Logger.log("iqrsd player.getX()=" + player.getX());
            Logger.log("iqrsd player.getY()=" + player.getY());
            Logger.log("iqrsd player.getTop()=" + player.getTop());
            Logger.log("iqrsd player.getLeft()=" + player.getLeft());
            Logger.log("iqrsd player.getTranslationX()=" + player.getTranslationX());
            Logger.log("iqrsd player.getTranslationY()=" + player.getTranslationY());
            // Width divided by width/height, so this equals the player's current height.
            initHeight = player.getWidth() / playerRatio;
            initWidth = player.getWidth();
            initX = player.getX();
            initY = player.getY();
            LayoutParams params = (LayoutParams) player.getLayoutParams();
            initMarginLeft = params.leftMargin;
            desiredHeight = Helper.pxFromDp(120, getContext());
            desiredWidth = desiredHeight * playerRatio;
            // Places the small player's bottom-right corner on this layout's bottom-right corner.
            desiredX = getWidth() - desiredWidth;
            desiredY = getHeight() - desiredHeight;
        }
    }


    /**
     * Transition types are enabled only if this layout already has a LayoutTransition and the API
     * level is at least 16, where enableTransitionType exists; layout parameter changes in
     * doFullScreen and doSmallScreen then animate.
     */
    private void init() {
        LayoutTransition transition = getLayoutTransition();
        if (transition != null && Build.VERSION.SDK_INT >= 16) {
            transition.enableTransitionType(LayoutTransition.CHANGING);
            transition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);

            transition.enableTransitionType(LayoutTransition.APPEARING);

            transition.enableTransitionType(LayoutTransition.DISAPPEARING);

            transition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        }
        // Receives events this layout handles itself, including those that follow a true return
        // from onInterceptTouchEvent.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.log("iqrsd inTransition");
                if (inTransition) return false;
                Logger.log("iqrsd OnTouchListener event");
                switch (event.getAction()) {
                    // Returning true for a down inside the player keeps the rest of the gesture
                    // coming to this listener; both branches behave the same.
                    case MotionEvent.ACTION_DOWN: {
                        Logger.log("iqrsd ACTION_DOWN");
                        calculateDimens();
                        downPressed = true;
                        startX = event.getX();
                        // Resets the drag origin so the scaleFactor of this gesture is measured
                        // from the touch-down point.
                        realStartDragX = startX;
                        if (state == State.FULLSCREEN) {
                            return isInPlayerRect(event);
                        } else {
                            return isInPlayerRect(event);
                        }
                    }
                    case MotionEvent.ACTION_MOVE:
                        Logger.log("iqrsd ACTION_MOVE");
                        curX = event.getX();
                        // scaleFactor is refreshed even at full size, where the move is not
                        // otherwise acted on.
                        calculateScaleFactor();
                        if (state == State.FULLSCREEN) {
                            return false;
                        } else {
                            if (isInPlayerRect(event)) {
                                Logger.log("iqrsd isInPlayerRect=true");
                                makeSlideLeft();
                                return true;
                            } else {
                                Logger.log("iqrsd isInPlayerRect=false");
                                return false;
                            }
                        }
                    // Movement under 10 px counts as a tap; a longer gesture that ends over the
                    // player settles the slide. There is no break, so the default branch runs too
                    // and clears downPressed again.
                    case MotionEvent.ACTION_UP:
                        downPressed = false;
                        if (state != State.FULLSCREEN) {
                            if (Math.abs(startX - event.getX()) < 10) {
                                Logger.log("iqrsd CLICK");
                                handleClickOnPlayer(event);
                            } else {
                                Logger.log("iqrsd NOT CLICK");
                                if (isInPlayerRect(event)) {
                                    fingerUpAnimateSlide();
                                }
                            }
                        }
                    default:
                        downPressed = false;
                }
                return false;
            }
        });
    }

    /**
     * Compares the raw screen point with the player's on-screen bounds, edges included, so the
     * result does not depend on which view the event coordinates are relative to; the location
     * comes from getLocationOnScreen, which applies the view's transform, so it follows the
     * current translationX.
     */
    public boolean isInPlayerRect(MotionEvent event) {
        ViewGroup player = (ViewGroup) getChildAt(0);
        int xPoint = Math.round(event.getRawX());
        int yPoint = Math.round(event.getRawY());
        int[] l = new int[2];
        player.getLocationOnScreen(l);
        int x = l[0];
        int y = l[1];
        int w = player.getWidth();
        int h = player.getHeight();
        return (xPoint >= x && xPoint <= x + w && yPoint >= y && yPoint <= y + h);
    }

    /**
     * Never takes the down event, so children still get taps; on a move past the threshold outside
     * FULLSCREEN it returns true, and later events go to the OnTouchListener.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Logger.log("iqrsd inTransition=" + inTransition);
        if (inTransition) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.log("iqrsd ACTION_DOWN");
                calculateDimens();
                downPressed = true;
                startX = event.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                Logger.log("iqrsd ACTION_MOVE downPressed=" + downPressed);
                curX = event.getX();
                // Once the drag passes the threshold outside full-size mode, this layout intercepts
                // the gesture. The drag origin is moved to the current point so that the slide
                // starts from zero instead of jumping.
                boolean startDrag = makeStartDragCalculations();
                if (startDrag && state != State.FULLSCREEN) {
                    realStartDragX = curX;
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_UP:
                Logger.log("iqrsd ACTION_UP downPressed=" + downPressed);
                // A release within 10 px of the down point, e.g. an 8 px drift, is treated as a
                // tap.
                if (Math.abs(startX - event.getX()) < 10) {
                    Logger.log("iqrsd CLICK");
                    handleClickOnPlayer(event);
                } else {
                    Logger.log("iqrsd NOT CLICK");
                }
                break;
            default:
                downPressed = false;
        }
        return false;
    }

    /**
     * Only a tap inside the player while SMALL expands it; other taps are ignored.
     */
    private void handleClickOnPlayer(MotionEvent event) {
        if (state == State.SMALL && isInPlayerRect(event)) {
            doFullScreen();
        }
    }

    /**
     * Example at density 3: the threshold is 45 px, so a 50 px move returns true and a -20 px move
     * returns false. The initial true is always overwritten.
     */
    private boolean makeStartDragCalculations() {
        boolean res = true;
        cutDelta = curX - startX;
        Logger.log("iqrsd makeCalculations cutDelta=" + cutDelta + "  limitToStartDrag" + limitToStartDrag);
        if (Math.abs(cutDelta) > limitToStartDrag) {
            res = true;
        } else {
            res = false;
            Logger.log("iqrsd NOPE!!");
        }
        return res;
    }

    /**
     * Since signum * abs equals cutDelta, the result is cutDelta divided by the full layout width;
     * e.g. on a 1080 px layout a 270 px drag right gives 0.25 and 540 px left gives -0.5.
     */
    private void calculateScaleFactor() {
        float widthHalf = getWidth();
        cutDelta = curX - realStartDragX;
        Logger.log("iqrsd cutDelta=" + cutDelta);
        Logger.log("iqrsd getWidth()=" + getWidth());
        float signum = Math.signum(cutDelta);
        if (signum == 0.0f) signum = 1.0f;
        scaleFactor = signum * Math.abs(cutDelta) / widthHalf;
        Logger.log("iqrsd scaleFactor=" + scaleFactor);
    }

    /**
     * Linear interpolation: scale 0 gives the full-size snapshot at initX/initY, scale 1 the
     * desired small size at desiredX/desiredY. Negative scales are clamped to 0. Example: scale
     * 0.5, initWidth 1080, desiredWidth 639 gives calcW 859.5, rounded to 860. Position is applied
     * through the left and top margins with the right and bottom margins set to zero.
     */
    private void makeResize() {
        ViewGroup player = (ViewGroup) getChildAt(0);
        Logger.log("iqrsd scaleFactor=" + scaleFactor);
        Logger.log("iqrsd desiredWidth=" + desiredWidth);
        Logger.log("iqrsd desiredHeight=" + desiredHeight);
        Logger.log("iqrsd desiredX=" + desiredX);
        Logger.log("iqrsd desiredY=" + desiredY);
        Logger.log("iqrsd initWidth=" + initWidth);
        Logger.log("iqrsd initHeight=" + initHeight);
        Logger.log("iqrsd initX=" + initX);
        Logger.log("iqrsd initY=" + initY);
        Logger.log("iqrsd getX()=" + getX());
        Logger.log("iqrsd getY()=" + getY());
        float gapW = initWidth - desiredWidth;
        float gapH = initHeight - desiredHeight;
        float gapX = desiredX - initX;
        float gapY = desiredY - initY;
        float scale = scaleFactor;
        if (scale < 0) scale = 0;
        float calcW = desiredWidth + (1 - (scale)) * gapW;
        float calcH = desiredHeight + (1 - (scale)) * gapH;
        float calcX = initX + (scale) * gapX;
        float calcY = initY + (scale) * gapY;
        if (calcW < desiredWidth) calcW = desiredWidth;
        if (calcH < desiredHeight) calcH = desiredHeight;
        Logger.log("iqrsd calcW=" + calcW);
        Logger.log("iqrsd calcH=" + calcH);
        Logger.log("iqrsd calcX=" + calcX);
        Logger.log("iqrsd calcY=" + calcY);
        LayoutParams params = (LayoutParams) player.getLayoutParams();
        params.width = Math.round(calcW);
        params.height = Math.round(calcH);

        params.setMargins(Math.round(calcX), Math.round(calcY), 0, 0);
        player.setLayoutParams(params);
    }

    /**
     * The signum * abs product equals scaleFactor, so the translation is width * scaleFactor +
     * initMarginLeft; e.g. width 1080, scaleFactor -0.25 and margin 15 give -255. translationX
     * moves the player without a new layout pass.
     */
    private void makeSlideLeft() {
        ViewGroup player = (ViewGroup) getChildAt(0);
        Logger.log("iqrsd scaleFactor=" + scaleFactor);
        float signum = Math.signum(scaleFactor);
        if (signum == 0.0f) signum = 1.0f;
        int marg = Math.round((float) getWidth() * signum * Math.abs(scaleFactor) + initMarginLeft);
        Logger.log("iqrsd initMarginLeft=" + initMarginLeft);
        Logger.log("iqrsd marg=" + marg);
        player.setTranslationX(marg);
    }

    /**
     * Past the halfway point the player snaps to the small size (1), otherwise back to full size
     * (0).
     */
    private void fingerUpAnimateResize() {
        if (Math.abs(scaleFactor) > 0.5f) {
            animateResize(1.0f);
        } else {
            animateResize(0.0f);
        }
    }

    /**
     * Dragging more than 30% of the width to one side sends the player off that side (±1);
     * anything less returns it to 0. Example: 0.35 goes to 1, -0.2 goes back to 0.
     */
    private void fingerUpAnimateSlide() {
        if (scaleFactor > 0.0f) {
            if (scaleFactor > 0.3f) {
                animateSlide(1.0f);
            } else {
                animateSlide(0.0f);
            }
        } else {
            if (scaleFactor < -0.3f) {
                animateSlide(-1.0f);
            } else {
                animateSlide(0.0f);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Returns true only when it shrank the player from full size; in other modes or mid-animation
     * it does nothing and returns false.
     */
    public boolean doBack() {
        boolean res = false;
        if (state == State.FULLSCREEN && !inTransition) {
            res = true;
            doSmallScreen();
        }
        return res;
    }

    /**
     * Replaces the layout params outright, dropping margins set by makeResize or doSmallScreen,
     * and clears the slide translation and elevation. ArgbEvaluator blends colour channels
     * separately, which plain integer interpolation of the colours would not do. inTransition is
     * not touched here.
     */
    public void doFullScreen() {
        ViewGroup player = (ViewGroup) getChildAt(0);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        player.setLayoutParams(params);
        ViewCompat.setElevation(player, 0);
        player.setTranslationX(0.0f);
        setGravity(Gravity.CENTER);
        state = State.FULLSCREEN;
        ValueAnimator colorAnim = ObjectAnimator.ofInt(this, "backgroundColor", Color.TRANSPARENT, Color.BLACK);
        colorAnim.setDuration(230);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.start();
    }

    /**
     * The small player is 230 dp wide with 5 dp margins and 5 dp elevation, positioned by
     * bottom-right gravity; its translationX is left as it was.
     */
    public void doSmallScreen() {
        ViewGroup player = (ViewGroup) getChildAt(0);
        float smallWidth = Helper.pxFromDp(230, getContext());
        float marginC = Helper.pxFromDp(5, getContext());
        LayoutParams params = new LayoutParams((int) smallWidth, LayoutParams.WRAP_CONTENT);
        params.setMargins((int) marginC, (int) marginC, (int) marginC, (int) marginC);
        float elevationC = Helper.pxFromDp(5, getContext());
        player.setLayoutParams(params);
        ViewCompat.setElevation(player, elevationC);
        setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        state = State.SMALL;
        ValueAnimator colorAnim = ObjectAnimator.ofInt(this, "backgroundColor", Color.BLACK, Color.TRANSPARENT);
        colorAnim.setDuration(230);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.start();
    }

    /**
     * Runs the resize path to scale 0, whose end handler sets FULLSCREEN.
     */
    public void doFull() {
        animateResize(0.0f);
    }

    /**
     * Kept so a running animation can be cancelled by the next start of the same kind or by
     * reinit.
     */
    ValueAnimator animatorResize;
    ValueAnimator animatorSlide;

    /**
     * Posts a pause before and a resume after the animation; each frame writes scaleFactor and
     * calls makeResize. On end the state follows the final value: 0 means FULLSCREEN, anything
     * else SMALL. A cancel clears inTransition but posts no resume.
     */
    public void animateResize(float toScaleFacetor) {
        if (!inTransition) {
            PauseVideoEvent pauseVideoEvent = new PauseVideoEvent();
            pauseVideoEvent.setPause(true);
            EventBus.getDefault().post(pauseVideoEvent);
            // Cancelling fires onAnimationCancel, which clears inTransition, so the flag has to be
            // set after this call.
            if (animatorResize != null)
                animatorResize.cancel();
            inTransition = true;
            animatorResize = ValueAnimator.ofFloat(scaleFactor, toScaleFacetor);
            animatorResize.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFactor = (float) animation.getAnimatedValue();
                    makeResize();
                }
            });
            animatorResize.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (scaleFactor == 0.0f) state = State.FULLSCREEN;
                    else state = State.SMALL;
                    inTransition = false;
                    PauseVideoEvent pauseVideoEvent = new PauseVideoEvent();
                    pauseVideoEvent.setPause(false);
                    EventBus.getDefault().post(pauseVideoEvent);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    inTransition = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Duration uses the change in magnitude, e.g. 0.2 to 1.0 gives 280 * 0.8 = 224 ms, and
            // -0.4 to 1.0 gives 168 ms; a start equal to the target gives 0 ms.
            animatorResize.setDuration(Math.round(ANIM_SPEED * Math.abs(Math.abs(scaleFactor) - Math.abs(toScaleFacetor))));
            animatorResize.start();
        }
    }

    /**
     * Follows the same guard, cancel and flag order as animateResize but posts no pause events;
     * each frame calls makeSlideLeft with the animated scaleFactor.
     */
    public void animateSlide(float toScaleFacetor) {
        if (!inTransition) {
            if (animatorSlide != null)
                animatorSlide.cancel();
            inTransition = true;
            animatorSlide = ValueAnimator.ofFloat(scaleFactor, toScaleFacetor);
            animatorSlide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFactor = (float) animation.getAnimatedValue();
                    makeSlideLeft();
                }
            });
            animatorSlide.addListener(new ValueAnimator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    inTransition = false;
                    // The last frame reports the exact end value, so these comparisons hold only
                    // when the slide ended off either side.
                    if (scaleFactor == -1.0f || scaleFactor == 1.0f) {
                        YouTubeFullscreenStopEvent youTubeFullscreenStopEvent = new YouTubeFullscreenStopEvent();
                        EventBus.getDefault().post(youTubeFullscreenStopEvent);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    inTransition = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSlide.setDuration(Math.round(ANIM_SPEED * Math.abs(Math.abs(scaleFactor) - Math.abs(toScaleFacetor))));
            animatorSlide.start();
        }
    }

    /**
     * Cancelling both animators clears inTransition through their cancel listeners; the references
     * are dropped, scaleFactor is reset and the player is restored to full size.
     */
    public void reinit() {
        if (animatorSlide != null) {
            animatorSlide.cancel();
            animatorSlide = null;
        }
        if (animatorResize != null) {
            animatorResize.cancel();
            animatorResize = null;
        }
        inTransition = false;
        scaleFactor = 0.0f;
        doFullScreen();
    }
}

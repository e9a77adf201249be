/*
 * Hosts a player as child 0 and lets the user shrink it by dragging sideways into a thumbnail in
 * the bottom-right corner, slide the thumbnail sideways to dismiss it, or tap the thumbnail to
 * bring it back to full size. onInterceptTouchEvent lets taps reach the player and takes the
 * gesture only once a horizontal move passes a 15dp threshold. From then on the touch listener
 * turns finger travel into scaleFactor, a fraction of the layout width, which makeResize or
 * makeSlideLeft apply as layout params. On release, animateResize or animateSlide animate
 * scaleFactor to 0, 1 or -1 and post events on the EventBus, with inTransition blocking touch
 * handling while they run. calculateDimens runs on ACTION_DOWN and in doBack so the full-size and
 * thumbnail geometry is current before any resize.
 */
package com.drarotro.views.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.drarotro.common.Helper;
import com.drarotro.common.Logger;
import com.drarotro.events.PauseVideoEvent;
import com.drarotro.events.YouTubeFullscreenStopEvent;

import de.greenrobot.event.EventBus;

public class YouTubeRelativeLayout2 extends RelativeLayout {

	/**
	 * Set by animateResize's end callback to FULLSCREEN when scaleFactor ends at 0 and SMALL
	 * otherwise, and reset to FULLSCREEN by hideMe.
	 */
	State state = State.FULLSCREEN;

	/**
	 * Milliseconds for a full 0 to 1 animation; durations scale with the remaining distance, so
	 * animating from 0.3 to 1 takes 280 * 0.7 = 196 ms.
	 */
	static float ANIM_SPEED = 280;

	// *** MEASURED IN PIXELS ***

	float initHeight;
	/**
	 * Full-size geometry, captured by calculateDimens only while in FULLSCREEN so it survives
	 * while the player is small.
	 */
	float initWidth;
	float initX;
	float initY;

	/**
	 * Thumbnail target geometry: 120dp high, keeping the player's aspect ratio, flush with the
	 * bottom-right corner.
	 */
	float desiredHeight;
	float desiredWidth;
	float desiredX;
	float desiredY;

	/**
	 * 15dp converted to pixels; horizontal travel must exceed this before the layout intercepts
	 * the gesture.
	 */
	float limitToStartDrag;

	/**
	 * Signed drag distance divided by layout width: 0 is full size and 1 is thumbnail during a
	 * resize, and during a slide ±1 means one layout width away from the thumbnail position.
	 */
	float scaleFactor;

	float cutDelta = 0;

	float startX = 0;
	float curX = 0;

	boolean downPressed = false;

	/**
	 * X at which the drag threshold was crossed, so scaleFactor counts from there and the player
	 * does not jump by the 15dp already travelled.
	 */
	float realStartDragX = 0;

	ValueAnimator animatorResize;

	ValueAnimator animatorSlide;

	/**
	 * True while an animator runs; both touch paths then return false and ignore the event.
	 */
	boolean inTransition = false;

	public YouTubeRelativeLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public YouTubeRelativeLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public YouTubeRelativeLayout2(Context context) {
		super(context);
		init();
	}

	public State getState() {
		return state;
	}

	/**
	 * In FULLSCREEN, e.g. player 1080x608 in a 1080x1920 layout at 3x density: desiredHeight 360,
	 * desiredWidth about 639.5, desiredX about 440.5, desiredY 1560.
	 */
	private void calculateDimens() {

		limitToStartDrag = Helper.pxFromDp(15, getContext());

		ViewGroup player = (ViewGroup) getChildAt(0);

		float playerWidth = player.getWidth();
		float playerHeight = player.getHeight();

		float playerRatio = playerWidth / playerHeight;

		if (state == State.FULLSCREEN) {
			// in fullscreen

			Logger.log("iqrsd player.getX()=" + player.getX());
			Logger.log("iqrsd player.getY()=" + player.getY());
			Logger.log("iqrsd player.getTop()=" + player.getTop());
			Logger.log("iqrsd player.getLeft()=" + player.getLeft());
			Logger.log("iqrsd player.getTranslationX()=" + player.getTranslationX());
			Logger.log("iqrsd player.getTranslationY()=" + player.getTranslationY());

			// Width divided by ratio gives back the player's current height.
			initHeight = player.getWidth() / playerRatio;

			initWidth = player.getWidth();

			initX = player.getX();
			initY = player.getY();

			desiredHeight = Helper.pxFromDp(120, getContext());

			desiredWidth = desiredHeight * playerRatio;

			desiredX = (getWidth() - desiredWidth);
			desiredY = (getHeight() - desiredHeight);

		}
	}

	private void init() {

		// Requires a background drawable; its alpha is the dim level makeResize fades while
		// shrinking.
		getBackground().setAlpha(255);

		ViewTreeObserver vto = this.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				}
			}
		});

		// Receives the stream once onInterceptTouchEvent has taken it or no child consumed it;
		// returning true keeps the following events coming here.
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean inter = true;

				Logger.log("iqrsd inTransition");

				if (!inTransition) {
					Logger.log("iqrsd OnTouchListener event");
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Logger.log("iqrsd ACTION_DOWN");
						calculateDimens();
						downPressed = true;
						startX = event.getX();
						realStartDragX = startX;
						// When small, the gesture is claimed only if it starts on the thumbnail,
						// so touches elsewhere fall through to views below.
						if (state == State.FULLSCREEN || isInPlayerRect(event)) {
							inter = true;
						} else {
							inter = false;
						}
						break;
					case MotionEvent.ACTION_MOVE:
						Logger.log("iqrsd ACTION_MOVE");

						curX = event.getX();

						calculateScaleFactor();

						if (state == State.FULLSCREEN) {
							makeResize();
						} else {
							if (isInPlayerRect(event)) {
								Logger.log("iqrsd isInPlayerRect=true");
								makeSlideLeft();
							} else {
								inter = false;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						downPressed = false;
						if (state == State.FULLSCREEN) {
							fingerUpAnimateResize();
						} else {
							// Less than 10 px of horizontal travel counts as a tap rather than a
							// slide.
							if (Math.abs(startX - event.getX()) < 10f) {
								Logger.log("iqrsd CLICK");
								handleClickOnPlayer(event);
							} else {
								Logger.log("iqrsd NOT CLICK");
								if (isInPlayerRect(event)) {
									fingerUpAnimateSlide();
								}
							}
						}

						inter = false;
						break;
					default:
						downPressed = false;
						inter = false;
					}
				} else {
					inter = false;
				}

				return inter;
			}
		});
	}

	/**
	 * Compares raw screen coordinates with the player's on-screen bounds, edges included.
	 */
	public boolean isInPlayerRect(MotionEvent event) {
		ViewGroup player = (ViewGroup) getChildAt(0);

		int xPoint = Math.round(event.getRawX());
		int yPoint = Math.round(event.getRawY());

		int[] location = new int[2];

		player.getLocationOnScreen(location);

		int x = location[0];
		int y = location[1];
		int w = player.getWidth();
		int h = player.getHeight();

		if (xPoint >= x && xPoint <= (x + w) && yPoint >= y && yPoint <= (y + h)) {
			return true;
		}

		return false;
	}

	/**
	 * ACTION_DOWN is never intercepted, so the player still gets taps. On ACTION_MOVE the gesture
	 * is taken once travel from startX exceeds limitToStartDrag, and realStartDragX is stored
	 * there. Below the threshold it returns false, leaving the event to the child. On ACTION_UP,
	 * under 10 px of travel is treated as a tap on the thumbnail.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean inter = true;

		Logger.log("iqrsd inTransition=" + inTransition);

		if (!inTransition) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Logger.log("iqrsd ACTION_DOWN");
				calculateDimens();
				downPressed = true;
				startX = event.getX();
				inter = false;
				break;
			case MotionEvent.ACTION_MOVE:
				Logger.log("iqrsd ACTION_MOVE" + " downPressed=" + downPressed);
				curX = event.getX();

				boolean dragThresholdMet = makeStartDragCalculations();
				if (dragThresholdMet) {
					realStartDragX = curX;
					break;
				}

				return false;

			case MotionEvent.ACTION_UP:
				Logger.log("iqrsd ACTION_UP" + " downPressed=" + downPressed);

				if (Math.abs(startX - event.getX()) < 10f) {
					Logger.log("iqrsd CLICK");
					handleClickOnPlayer(event);
				} else {
					Logger.log("iqrsd NOT CLICK");
				}

				inter = false;
				break;
			default:
				downPressed = false;
				inter = false;
			}
		} else {
			inter = false;
		}

		return inter;
	}

	private void handleClickOnPlayer(MotionEvent event) {
		if (state == State.SMALL && isInPlayerRect(event)) {
			// Starting from 1 makes doFull animate the whole way to 0, taking the full ANIM_SPEED.
			scaleFactor = 1;
			state = State.FULLSCREEN;
			doFull();
		}
	}

	private boolean makeStartDragCalculations() {
		boolean dragThresholdMet;
		cutDelta = curX - startX;

		Logger.log("iqrsd makeCalculations cutDelta=" + cutDelta + "  limitToStartDrag"
				+ limitToStartDrag);

		if (Math.abs(cutDelta) > limitToStartDrag) {
			dragThresholdMet = true;
		} else {
			Logger.log("iqrsd NOPE!!");
			dragThresholdMet = false;
		}

		return dragThresholdMet;
	}

	/**
	 * Despite its name, widthHalf holds the full width, and the sign handling reduces to cutDelta
	 * / width: with width 1080, dragging 540 px right gives 0.5 and 270 px left gives -0.25.
	 */
	private void calculateScaleFactor() {
		float widthHalf = getWidth();

		cutDelta = curX - realStartDragX;
		Logger.log("iqrsd cutDelta=" + cutDelta);

		Logger.log("iqrsd getWidth()=" + getWidth());

		float sign = Math.signum(cutDelta) == 0 ? 1 : Math.signum(cutDelta);

		scaleFactor = ((Math.abs(cutDelta)) * sign) / widthHalf;
		Logger.log("iqrsd scaleFactor=" + scaleFactor);
	}

	/**
	 * Interpolates linearly between the full-size geometry at 0 and the thumbnail at 1, and fades
	 * the background alpha from 255 to 0. With the example sizes, 0.5 gives a width of about 860
	 * and an alpha of 127. A leftward drag (negative factor) is treated as 0, and width and height
	 * never go below the thumbnail size.
	 */
	private void makeResize() {
		ViewGroup player = (ViewGroup) getChildAt(0);

		float gapW = initWidth - desiredWidth;
		float gapH = initHeight - desiredHeight;

		float gapX = desiredX - initX;
		float gapY = desiredY - initY;

		float calculatedScaleFact = scaleFactor;

		if (scaleFactor < 0) {
			calculatedScaleFact = 0;
		}

		getBackground().setAlpha((int) (255 * (1f - calculatedScaleFact)));

		float calcW = desiredWidth + gapW * (1f - calculatedScaleFact);
		float calcH = desiredHeight + gapH * (1f - calculatedScaleFact);

		float calcX = initX + gapX * (calculatedScaleFact);
		float calcY = initY + gapY * (calculatedScaleFact);

		if (calcW < desiredWidth) {
			calcW = desiredWidth;
		}

		if (calcH < desiredHeight) {
			calcH = desiredHeight;
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) player.getLayoutParams();

		params.width = Math.round(calcW);
		params.height = Math.round(calcH);

		params.setMargins(Math.round(calcX), Math.round(calcY), 0, 0);

		player.setLayoutParams(params);

	}

	/**
	 * The left margin equals desiredX + width * scaleFactor, e.g. 441 + 1080 * -0.25 = 171. The
	 * right margin is its negative, so the RelativeLayout does not squeeze the player as it moves
	 * past the right edge.
	 */
	private void makeSlideLeft() {
		ViewGroup player = (ViewGroup) getChildAt(0);

		Logger.log("iqrsd scaleFactor=" + scaleFactor);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) player.getLayoutParams();

		float sign = Math.signum(scaleFactor) == 0 ? 1 : Math.signum(scaleFactor);

		int marg = Math.round(desiredX + getWidth() * sign * Math.abs(scaleFactor));

		params.leftMargin = marg;
		params.rightMargin = -marg;

		player.setLayoutParams(params);
	}

	/**
	 * Snaps to the thumbnail if released past half the width, otherwise back to full size.
	 */
	private void fingerUpAnimateResize() {

		scaleFactor = Math.max(scaleFactor, 0);
		if (scaleFactor > .5f) {
			animateResize(1);
		} else {
			animateResize(0);
		}
	}

	/**
	 * Snaps to ±1, off-screen in the drag direction, when released past half the width, otherwise
	 * back to the corner.
	 */
	private void fingerUpAnimateSlide() {

		if (scaleFactor > 0) {
			if (scaleFactor > .5f) {
				animateSlide(1);
			} else {
				animateSlide(0);
			}
		} else {
			if (scaleFactor < -.5f) {
				animateSlide(-1);
			} else {
				animateSlide(0);
			}
		}

		if (Math.abs(scaleFactor) > .5f) {
			animateSlide(1);
		} else {
			animateSlide(0);
		}
	}

	/**
	 * While full size and idle, this shrinks the player and returns false so the caller skips its
	 * own back handling. Otherwise it resets via hideMe and returns true.
	 */
	public boolean doBack() {

		boolean doNormalBack;

		if (state == State.FULLSCREEN && !inTransition) {
			doNormalBack = false;

			calculateDimens();

			animateResize(1);
		} else {
			doNormalBack = true;
			hideMe();
		}

		return doNormalBack;
	}

	public void doFull() {
		animateResize(0);
	}

	/**
	 * Ignored while another animation runs. It posts a pause before starting and an unpause when
	 * the animation ends. The end value decides state, since ValueAnimator finishes on its target
	 * value. A cancel only clears inTransition, with no state change and no unpause.
	 */
	public void animateResize(float toScaleFacetor) {
		if (!inTransition) {
			PauseVideoEvent pauseVideoEvent = new PauseVideoEvent();
			pauseVideoEvent.setPause(true);
			EventBus.getDefault().post(pauseVideoEvent);
			if (animatorResize != null) {
				animatorResize.cancel();
			}

			inTransition = true;

			animatorResize = ValueAnimator.ofFloat(scaleFactor, toScaleFacetor);

			animatorResize.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					scaleFactor = (Float) animation.getAnimatedValue();
					makeResize();
				}
			});

			animatorResize.addListener(new ValueAnimator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (scaleFactor == 0) {
						state = State.FULLSCREEN;
					} else {
						state = State.SMALL;
					}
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

			// duration proportional to the remaining distance
			float timeFactor = Math.abs(Math.abs(scaleFactor)
					- Math.abs(toScaleFacetor));
			int duration = Math.round(ANIM_SPEED * timeFactor);

			animatorResize.setDuration(duration);
			animatorResize.start();
		}
	}

	/**
	 * When the animation ends at ±1, the thumbnail has left the screen and
	 * YouTubeFullscreenStopEvent is posted; a cancel only clears inTransition.
	 */
	public void animateSlide(float toScaleFacetor) {
		if (!inTransition) {

			if (animatorSlide != null) {
				animatorSlide.cancel();
			}

			inTransition = true;

			animatorSlide = ValueAnimator.ofFloat(scaleFactor,
					toScaleFacetor);

			animatorSlide
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							scaleFactor = (Float) animation.getAnimatedValue();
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
					if (scaleFactor == -1 || scaleFactor == 1) {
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

			// duration proportional to the remaining distance
			float timeFactor = Math.abs(Math.abs(scaleFactor)
					- Math.abs(toScaleFacetor));
			int duration = Math.round(ANIM_SPEED * timeFactor);

			animatorSlide.setDuration(duration);
			animatorSlide.start();
		}
	}

	/**
	 * Cancelling fires the cancel listeners, which clear inTransition. The player then gets back
	 * the last captured full size with zero margins, and the background becomes fully opaque.
	 */
	public void hideMe() {

		if (animatorSlide != null) {
			animatorSlide.cancel();
			animatorSlide = null;
		}

		if(animatorResize != null){
			animatorResize.cancel();
			animatorResize = null;
		}
		
		getBackground().setAlpha(255);
		state = State.FULLSCREEN;
		inTransition = false;
		scaleFactor = 0;

		ViewGroup player = (ViewGroup) getChildAt(0);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) player.getLayoutParams();

		params.width = (int) initWidth;
		params.height = (int) initHeight;

		params.leftMargin = 0;
		params.rightMargin = 0;
		params.topMargin = 0;
		params.bottomMargin = 0;
		player.setLayoutParams(params);
	}

	public enum State {
		FULLSCREEN, SMALL, TRANSITION;
	}

}

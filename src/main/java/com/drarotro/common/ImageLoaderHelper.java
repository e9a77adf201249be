/*
 * Binds one image id and URL to a MyImageView, choosing between reusing a drawable from the
 * ImagesComposer drawable cache and fetching through Universal Image Loader, and reports each
 * loading stage to an optional ImageLoaderHandler. setModel must run first: it sets visibility,
 * cancels pending loads that would land in the view, and presizes the view from stored metadata.
 * loadFromCache and loadImage then fill the view, guarded by the loaded, displayed and from-cache
 * flags. After loading, the populate methods store the drawable and its on-screen rectangle back
 * in the composer cache, and handleTransition posts an EventBus TransitionImageEvent describing
 * where the drawable is drawn. GIFs are re-decoded from the disk cache as animated drawables, and
 * pinch zoom is attached when requested.
 */
package com.drarotro.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.drarotro.composers.ImagesComposer;
import com.drarotro.events.TransitionImageEvent;
import com.drarotro.models.ImageMetaModel;
import com.drarotro.views.blocks.ImageLoaderHandler;
import com.drarotro.views.blocks.TransitionImage;
import com.drarotro.views.customs.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageLoaderHelper implements HaveImage {

	private String imageId;
	private ImageLoaderHandler imageLoaderHandler;
	private String imageUrl;
	private boolean gif;
	private boolean needZoom;
	private PhotoViewAttacher mAttacher;
	private GifDrawable gifDrawable;

	/**
	 * Set true by a cache hit or a completed load, and reset by load start, failure or cancel;
	 * setModel does not reset it, so a view rebound to the same id keeps its image.
	 */
	private boolean imageWasLoaded = false;
	private boolean wasLoadedFromDrawableCache = false;
	private boolean wasLoadedFromNet = false;
	private ImageMetaModel imageMetaModel;
	/**
	 * True only when setModel finds the view already holding this id with a loaded image;
	 * loadFromCache and loadImage then skip their work.
	 */
	private boolean currentlyDisplayingThisImage = false;
	private MyImageView myImageView;
	private ViewGroup imageHolder;

	
	public void setModel(String imageId, String imageUrl, boolean gif, boolean needZoom, MyImageView myImageView,
			ImageLoaderHandler imageLoaderHandler, ViewGroup imageHolder) {
		this.imageId = imageId;
		this.myImageView = myImageView;
		this.imageLoaderHandler = imageLoaderHandler;
		this.imageHolder = imageHolder;
		this.imageUrl = imageUrl;
		this.gif = gif;
		this.needZoom = needZoom;
		wasLoadedFromDrawableCache = false;
		wasLoadedFromNet = false;
		currentlyDisplayingThisImage = false;

		// A null id hides the holder, or the view itself when there is no holder, and leaves the
		// view's stored id and dimensions untouched.
		if (imageId == null) {
			if (imageHolder != null) {
				imageHolder.setVisibility(View.GONE);
			}
			else {
				myImageView.setVisibility(View.GONE);
			}
		}
		else {
			if (imageHolder != null) {
				imageHolder.setVisibility(View.VISIBLE);
			}
			else {
				myImageView.setVisibility(View.VISIBLE);
			}
			// Same id already loaded: mark it as displayed. Same id not yet loaded, or a different
			// id: cancel the view's pending display task so a stale result cannot land in it.
			if (myImageView.getImageId() != null) {
				if (myImageView.getImageId().equals(imageId)) {
					if (imageWasLoaded) {
						currentlyDisplayingThisImage = true;
					}
					else {
						ImageLoader.getInstance().cancelDisplayTask(myImageView);
					}

				}
				else {
					ImageLoader.getInstance().cancelDisplayTask(myImageView);
				}
			}

			// Known metadata supplies the width and height of the 1024-wide variant so the view
			// can size itself before the bitmap arrives.
			imageMetaModel = ImagesComposer.getInstance().getImageMeta(imageId);
			if (imageMetaModel != null) {
				myImageView.setDisplayedContentDimen(imageMetaModel.getW1024_w(), imageMetaModel.getW1024_h(), true);
			}
			else {
				myImageView.setDisplayedContentDimen(0, 0, false);
			}
			myImageView.setImageId(imageId);
		}
	}

	public void loadFromCache() {
		// On a hit, wasLoadedFromDrawableCache makes a later loadImage skip the network path for
		// non-GIF images.
		if (imageWasLoaded == false || currentlyDisplayingThisImage == false) {
			Drawable drawableOld = ImagesComposer.getInstance().getDrawableCacheImage(imageId);
			if (drawableOld != null) {
				myImageView.setImageDrawable(drawableOld);
				imageWasLoaded = true;
				wasLoadedFromDrawableCache = true;
				if (imageLoaderHandler != null) {
					imageLoaderHandler.setHaveImage(ImageLoaderHelper.this);
					imageLoaderHandler.renderComplete();
				}
			}
		}
	}

	public void loadImage() {
		// GIFs pass both guards, so the loader runs again and the animated drawable can be built
		// from the disk-cached file.
		if (imageWasLoaded == false || currentlyDisplayingThisImage == false || gif == true) {
			if (wasLoadedFromDrawableCache == false || gif == true) {
				if (imageLoaderHandler != null) {
					imageLoaderHandler.prepareForDisplay();
					imageLoaderHandler.setHaveImage(ImageLoaderHelper.this);
				}
				// Cancelling first means only the latest request on this view reports to the
				// listener below.
				ImageLoader.getInstance().cancelDisplayTask(myImageView);
				ImageLoader.getInstance().displayImage(imageUrl, myImageView, null, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// Clearing the flag keeps the populate methods from caching a drawable
						// while a new load is in progress.
						imageWasLoaded = false;
						if (imageLoaderHandler != null) {
							imageLoaderHandler.onLoadingStarted();
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						imageWasLoaded = false;
						if (imageLoaderHandler != null) {
							imageLoaderHandler.onLoadingFailed();
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						imageWasLoaded = true;

						if (imageLoaderHandler != null) {
							imageLoaderHandler.onLoadingComplete();
						}

						// The loader delivers a bitmap; the file cached under the same URI is
						// decoded as a GifDrawable and shown only if it has more than one frame,
						// so single-frame GIFs keep the bitmap. On IOException the trace is
						// printed and the bitmap stays.
						if (gif == true) {
							File f = ImageLoader.getInstance().getDiskCache().get(imageUri);
							if (f != null) {
								try {
									gifDrawable = new GifDrawable(f);
									if (gifDrawable.getNumberOfFrames() > 1) {
										myImageView.setImageDrawable(gifDrawable);
									}
								}
								catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// The attacher is created after the final drawable is set, so update()
						// measures the drawable actually shown.
						if (needZoom == true) {
							mAttacher = new PhotoViewAttacher(myImageView);
							mAttacher.update();
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						imageWasLoaded = false;
						if (imageLoaderHandler != null) {
							imageLoaderHandler.onLoadingCancelled();
						}
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						if (imageLoaderHandler != null) {
							imageLoaderHandler.onProgressUpdate(current, total);
						}
					}
				});
			}
		}
	}

	/**
	 * Stores a caller-supplied {x, y, width, height}; the drawable is keyed by the view's id and
	 * the dimensions by imageId, which setModel makes equal.
	 */
	public void populateTransitionDrawableCache(Float[] tmivAll) {
		if (myImageView != null) {
			if (myImageView.getDrawable() != null) {
				if (imageWasLoaded) {
					ImagesComposer.getInstance().putDrawableCacheImageDimensions(imageId, tmivAll);
					ImagesComposer.getInstance().putDrawableCacheImage(myImageView.getImageId(),
							myImageView.getDrawable());
				}
			}
		}
	}

	public void populateTransitionDrawableCache() {
		if (myImageView != null) {
			if (myImageView.getDrawable() != null) {
				if (imageWasLoaded) {
					ImagesComposer.getInstance().putDrawableCacheImage(myImageView.getImageId(),
							myImageView.getDrawable());

					// Records the view's screen rectangle, e.g. a 720x405 view at (0, 300) is
					// stored as {0, 300, 720, 405}.
					int miv[] = new int[2];

					myImageView.getLocationOnScreen(miv);
					float tmivX = miv[0];
					float tmivY = miv[1];
					float tmivWidth = myImageView.getWidth();
					float tmivHeight = myImageView.getHeight();
					Float tmivAll[] = { tmivX, tmivY, tmivWidth, tmivHeight };

					ImagesComposer.getInstance().putDrawableCacheImageDimensions(imageId, tmivAll);
				}
			}
		}
	}

	public void handleTransition(TransitionImage.TransitionImageHandler transitionImageHandler, ViewGroup fadeContainer,
			int color) {
		// With no view or no drawable, animDone is called at once so the caller is not left
		// waiting for an event.
		if (myImageView == null) {
			transitionImageHandler.animDone();
		}
		else {
			if (myImageView.getDrawable() == null) {
				transitionImageHandler.animDone();
			}
			else {
				int miv[] = new int[2];

				myImageView.getLocationOnScreen(miv);

				Drawable d = myImageView.getDrawable();

				d.getBounds();

				float[] values = new float[9];

				Matrix m = myImageView.getImageMatrix();

				// The image matrix gives scale in values[0] and values[4] and translation in
				// values[2] and values[5]. Example: a view at screen (0, 200) showing a 1024x768
				// drawable at scale 0.5 with translation (104, 0) yields mivX 104, mivY 200, width
				// 512 and height 384.
				m.getValues(values);

				// translation of the drawable inside the view
				int vtop = (int) values[5];
				int vleft = (int) values[2];

				int iW = d.getIntrinsicWidth();
				int iH = d.getIntrinsicHeight();

				float sX = values[0];
				float sY = values[4];

				float cW = iW * sX;
				float cH = iH * sY;

				float mivX = miv[0] + vleft;
				float mivY = miv[1] + vtop;
				float mivWidth = cW;
				float mivHeight = cH;
				float civX = 0;
				float civY = 0;
				float civWidth = 0;
				float civHeight = 0;

				// The civ values stay 0 when there is no fade container; the location array is
				// reused for the container.
				if (fadeContainer != null) {
					fadeContainer.getLocationOnScreen(miv);

					civX = miv[0];
					civY = miv[1];
					civWidth = fadeContainer.getWidth();
					civHeight = fadeContainer.getHeight();
				}

				TransitionImageEvent transitionImageEvent = new TransitionImageEvent();
				transitionImageEvent.setColor(color);
				transitionImageEvent.setImageId(imageId);
				transitionImageEvent.setMivHeight(mivHeight);
				transitionImageEvent.setMivWidth(mivWidth);
				transitionImageEvent.setMivX(mivX);
				transitionImageEvent.setMivY(mivY);
				transitionImageEvent.setCivHeight(civHeight);
				transitionImageEvent.setCivWidth(civWidth);
				transitionImageEvent.setCivX(civX);
				transitionImageEvent.setCivY(civY);
				transitionImageEvent.setPauseBeforeRemove(100);
				transitionImageEvent.setTransitionImageHandler(transitionImageHandler);

				// The event carries the handler, so the subscriber on the default EventBus can
				// report completion.
				EventBus.getDefault().post(transitionImageEvent);
			}

		}
	}

	@Override
	public void reloadImage() {
		loadImage();
	}

	public boolean isGif() {
		return gif;
	}

	public void setGif(boolean gif) {
		this.gif = gif;
	}

	/**
	 * Uses getSize on API 13 and above, otherwise the display's getWidth/getHeight, then animates
	 * the view height from its current value to the full screen height.
	 */
	public void doBounce() {
		WindowManager wm = (WindowManager) myImageView.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int scWidth = display.getWidth();
		int scHeight = display.getHeight();

		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			scWidth = size.x;
			scHeight = size.y;
		}
		else {
			Display d = wm.getDefaultDisplay();
			scWidth = d.getWidth();
			scHeight = d.getHeight();
		}

		int iHeight = myImageView.getHeight();
		int toHeight = scHeight;
		int fromHeight = iHeight;
		doBounceAnim(fromHeight, toHeight);

	}

	/**
	 * Runs for 1350 ms over integer heights; every frame switches the view to MATRIX scaling and
	 * writes the new layout height.
	 */
	private void doBounceAnim(int fromHeight, int toHeight) {

		final ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.setDuration(1350);
		valueAnimator.setIntValues(fromHeight, toHeight);

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				int newHeight = (Integer) animation.getAnimatedValue();
				setMatrixTrans();
				setImageHeight(newHeight);
			}
		});

		valueAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		valueAnimator.start();
	}

	private void setMatrixTrans() {
		myImageView.setScaleType(ImageView.ScaleType.MATRIX);

	}

	/**
	 * Needs the view to have layout params; setLayoutParams triggers a new layout at the new
	 * height.
	 */
	private void setImageHeight(int newHeight) {
		ViewGroup.LayoutParams params = myImageView.getLayoutParams();
		params.height = newHeight;
		myImageView.setLayoutParams(params);
	}
}

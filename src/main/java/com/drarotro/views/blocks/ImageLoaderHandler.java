/*
 * Overlays an image with loading feedback: a progress bar whose inner runner width tracks
 * progress, a blinking placeholder, and a refresh button shown on failure. prepareForDisplay and
 * onLoadingStarted reset the bar, onProgressUpdate grows it, and onLoadingComplete and
 * onLoadingFailed hide it again. The refresh button turns offline mode off and asks the HaveImage
 * given through setHaveImage to reload.
 */
package com.drarotro.views.blocks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.drarotro.R;
import com.drarotro.common.HaveImage;
import com.drarotro.common.Helper;
import com.drarotro.common.SettingsProvider;
import com.drarotro.models.ImageMetaModel;

public class ImageLoaderHandler extends RelativeLayout {
    private HaveImage haveImage;
    private RelativeLayout imgProgressRunner, imgProgressHolder, getImgProgressBlinker;
    private ImageButton imageButtonError;
    private ImageMetaModel.Type type;
    LayoutInflater mInflater;
    private Context context;

    public ImageLoaderHandler(Context context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public ImageLoaderHandler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public ImageLoaderHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.image_loader_handler, this, true);
        imgProgressRunner = (RelativeLayout) findViewById(R.id.universalImageProgressRunner);
        imgProgressHolder = (RelativeLayout) findViewById(R.id.universalImageProgressHolder);
        getImgProgressBlinker = (RelativeLayout) findViewById(R.id.universalImageProgressBlinker);
        // The blinker animation is started once here; the other methods only show or hide the
        // blinker view.
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.image_loader_blinker);
        getImgProgressBlinker.startAnimation(myFadeInAnimation);
    }

    private void hideError() {
        if (imageButtonError != null) {
            removeView(imageButtonError);
            imageButtonError = null;
        }
    }

    @SuppressLint("NewApi")
    private void displayError() {
        // Any earlier button is removed first, so at most one refresh button is attached.
        if (imageButtonError != null) {
            removeView(imageButtonError);
            imageButtonError = null;
        }
        imageButtonError = new ImageButton(context);
        // setBackground exists from API 16; older levels use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            imageButtonError.setBackground(getResources().getDrawable(R.drawable.ic_refresh_black_48dp));
        } else {
            imageButtonError.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_refresh_black_48dp));
        }

        // A 50 dp square, centred over the image.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(Helper.pxFromDp(50f, context), Helper.pxFromDp(50f, context));
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);
        imageButtonError.setLayoutParams(layoutParams);
        addView(imageButtonError);

        imageButtonError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setHaveImage must have been called before this click, or the reload call hits a
                // null reference.
                SettingsProvider.getInstance().setOffLineMode(false, true);
                removeView(imageButtonError);
                haveImage.reloadImage();
            }
        });
    }

    public void onLoadingStarted() {
        hideError();
        imgProgressHolder.setVisibility(View.VISIBLE);
        getImgProgressBlinker.setVisibility(View.VISIBLE);
        setProgressWidth(0);
    }

    public void onLoadingFailed() {
        displayError();
        imgProgressHolder.setVisibility(View.GONE);
        getImgProgressBlinker.setVisibility(View.GONE);
        setProgressWidth(0);
    }

    public void onLoadingComplete() {
        renderComplete();
    }

    public void onLoadingCancelled() {
    }

    /**
     * The runner width is the holder width times current/total: a 200 px holder at 50 of 100 gives
     * a 100 px runner. A holder not yet laid out has width 0, so the runner stays at 0.
     */
    public void onProgressUpdate(int current, int total) {
        imgProgressHolder.setVisibility(View.VISIBLE);
        int holderWidth = imgProgressHolder.getWidth();
        int runnerWidth = (int) (((float) holderWidth) * current / total);
        setProgressWidth(runnerWidth);
    }

    /**
     * Fills the runner to the full holder width, then hides both the holder and the blinker.
     */
    public void renderComplete() {
        hideError();
        int holderWidth = imgProgressHolder.getWidth();
        setProgressWidth(holderWidth);
        imgProgressHolder.setVisibility(View.GONE);
        getImgProgressBlinker.setVisibility(View.GONE);
    }

    public void prepareForDisplay() {
        setProgressWidth(0);
        imgProgressHolder.setVisibility(View.VISIBLE);
        // In offline mode the blinker stays hidden while the empty bar remains visible.
        if (SettingsProvider.getInstance().isOffLineMode()) {
            getImgProgressBlinker.setVisibility(View.GONE);
        } else {
            getImgProgressBlinker.setVisibility(View.VISIBLE);
        }
        hideError();
    }

    /**
     * Only the runner is resized; its layout params are cast to RelativeLayout params, as set by
     * the inflated layout.
     */
    private void setProgressWidth(int width) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgProgressRunner.getLayoutParams();
        params.width = width;
        imgProgressRunner.setLayoutParams(params);
    }

    public void setHaveImage(HaveImage haveImage) {
        this.haveImage = haveImage;
    }

}

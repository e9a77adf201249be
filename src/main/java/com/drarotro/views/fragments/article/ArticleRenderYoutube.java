/*
 * A list row showing a YouTube video's preview picture with a centered play icon on a black box.
 * Binding stores the video id and starts the picture load through ImageLoaderHelper. A tap on the
 * row posts a YouTubeFullscreenPlayEvent holding that single id. clearAll only cancels the pending
 * picture load.
 */
package com.drarotro.views.fragments.article;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarotro.common.Helper;
import com.drarotro.common.ImageLoaderHelper;
import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.events.YouTubeFullscreenPlayEvent;
import com.drarotro.views.customs.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * YouTube video inside an article: its preview picture under a play button; a tap plays the
 * video in the full-screen player.
 */
public class ArticleRenderYoutube extends FrameLayout implements Clearable {

    /**
     * The minimum height of the black box, 180 dp.
     */
    private static final int MIN_HEIGHT_DP = 180;
    /**
     * The edge length of the square play icon, in dp.
     */
    private static final int PLAY_SIZE_DP = 64;

    private MyImageView articleRenderYoutubeImage;
    private ImageLoaderHelper imageLoaderHelper;
    /**
     * The video id from the last binding, read when the row is tapped.
     */
    private String youTubeVideo;

    public ArticleRenderYoutube(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        // Without a preview picture the row still shows a dark box to tap.
        setMinimumHeight(Helper.pxFromDp(MIN_HEIGHT_DP, context));
        setBackgroundColor(Color.BLACK);
        initControl();
    }

    public void initControl() {
        articleRenderYoutubeImage = new MyImageView(getContext(), false);
        articleRenderYoutubeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first, so the play icon added next is drawn over the preview.
        addView(articleRenderYoutubeImage, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        ImageView articleRenderYoutubePlay = new ImageView(getContext());
        articleRenderYoutubePlay.setImageResource(android.R.drawable.ic_media_play);
        int playSize = Helper.pxFromDp(PLAY_SIZE_DP, getContext());
        // A fixed square, centered over the preview whatever size the preview has.
        addView(articleRenderYoutubePlay, new LayoutParams(playSize, playSize, Gravity.CENTER));

        imageLoaderHelper = new ImageLoaderHelper();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event takes a list, and here it always holds one id. A null video id still
                // goes into the list.
                List<String> youtubeIds = new ArrayList<>();
                youtubeIds.add(youTubeVideo);
                YouTubeFullscreenPlayEvent youTubeFullscreenPlayEvent = new YouTubeFullscreenPlayEvent();
                youTubeFullscreenPlayEvent.setYoutubeIds(youtubeIds);
                EventBus.getDefault().post(youTubeFullscreenPlayEvent);
            }
        });
    }

    public void setArticleViewItemModel(ArticleViewItemModel articleViewItemModel) {
        youTubeVideo = articleViewItemModel.getYouTubeVideo();
        String imageId = articleViewItemModel.getImageId();
        imageLoaderHelper.setModel(imageId, ImageUrlsProvider.getBigImage(imageId), false, false,
                articleRenderYoutubeImage, null, null);
        // With a null image id, setModel is still called but no load starts, so the black
        // background and the play icon remain.
        if (imageId != null) {
            imageLoaderHelper.loadFromCache();
            imageLoaderHelper.loadImage();
        }
    }

    @Override
    public void clearAll() {
        // Only the picture load is cancelled; the stored video id stays until the next binding.
        ImageLoader.getInstance().cancelDisplayTask(articleRenderYoutubeImage);
    }
}

/*
 * Video article item. initControls inflates the video layout and binds the inherited title, image,
 * social block, card, source, container, icons bar, description and play button fields. It hides
 * the image holder and the play button, and then calls the base initControls. Unlike the small and
 * snippet items, it binds no gif icon.
 */
package com.drarotro.views.fragments.feed;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.views.blocks.FeedSource;
import com.drarotro.views.blocks.IconsBarBase;
import com.drarotro.views.blocks.ImageLoaderHandler;
import com.drarotro.views.blocks.SocialBlockSmall;
import com.drarotro.views.customs.MyImageView;

public class FeedRenderItemVideo extends FeedRenderItemBase {

	public FeedRenderItemVideo(Context context) {
		super(context);
	}

	@Override
	public void initControls() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.feed_item_renderer_video, this, true);

		imageLoaderHandler = (ImageLoaderHandler) findViewById(R.id.imageLoaderHandlerVideo);
		articleTitle = (TextView) findViewById(R.id.articleItemTitleVideo);
		articleImage = (MyImageView) findViewById(R.id.articleItemImageVideo);
		socialBlock = (SocialBlockSmall) findViewById(R.id.articleItemSocialBlockVideo);
		articleImageHolder = (RelativeLayout) findViewById(R.id.articleItemImageHolderVideo);
		// The image holder starts as GONE, taking no space until it is made visible again.
		articleImageHolder.setVisibility(View.GONE);
		cardView = (CardView) findViewById(R.id.articleItemVideoCardView);
		feedSource = (FeedSource) findViewById(R.id.articleItemFeedSourceVideo);
		mainItemContainer = (LinearLayout) findViewById(R.id.mainItemContainerVideo);
        iconsBarBase = (IconsBarBase) findViewById(R.id.articleItemIconsBarVideo);
		articleSnippet = (TextView) findViewById(R.id.articleItemDescriptionVideo);
		videoIcon = (ImageView) findViewById(R.id.articleItemVideoPlayButton);
		videoIcon.setVisibility(View.GONE);
		// The base call comes after every field is bound, the same order the other item types here
		// use.
		super.initControls();
	}
}

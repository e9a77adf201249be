/*
 * Snippet article item. initControls inflates the snippet layout and binds the inherited title,
 * card, image, social block, source, container and description fields. It hides the image holder
 * and the gif and video icons, sets hideImageIfEmpty, and then calls the base initControls.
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
import com.drarotro.views.blocks.ImageLoaderHandler;
import com.drarotro.views.blocks.SocialBlockSmall;
import com.drarotro.views.customs.MyImageView;

public class FeedRenderItemSnippet extends FeedRenderItemBase {

    public FeedRenderItemSnippet(Context context) {
		super(context);
	}
	
	@Override
	public void initControls(){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.feed_item_renderer_snippet, this, true);

		imageLoaderHandler = (ImageLoaderHandler) findViewById(R.id.imageLoaderHandlerSnippet);
		articleTitle = (TextView) findViewById(R.id.articleItemTitleSnippet);
		cardView = (CardView) findViewById(R.id.articleItemSnippetCardView);
		articleImage = (MyImageView) findViewById(R.id.articleItemImageSnippet);
        socialBlock = (SocialBlockSmall) findViewById(R.id.articleItemSocialBlockSnippet);
        articleImageHolder = (RelativeLayout) findViewById(R.id.articleItemImageHolderSnippet);
        // GONE rather than INVISIBLE, so the hidden holder takes no room in the card.
        articleImageHolder.setVisibility(View.GONE);
        feedSource = (FeedSource) findViewById(R.id.articleItemFeedSourceSnippet);
        mainItemContainer = (LinearLayout) findViewById(R.id.mainItemContainerSnippet);
        articleSnippet = (TextView) findViewById(R.id.articleItemDescriptionSnippet);
        gifIcon = (ImageView) findViewById(R.id.articleItemGifIconSnippet);
        gifIcon.setVisibility(View.GONE);
        videoIcon = (ImageView) findViewById(R.id.articleItemSnippetPlayButton);
        videoIcon.setVisibility(View.GONE);
        // Set before the base call, so the flag is already true when the base initControls runs.
        // None of the other item types here sets this field.
        hideImageIfEmpty = true;
		super.initControls();
	}
}

/*
 * Big-image feed card: it inflates its own layout into this view, binds the layout's children to
 * the base class's protected view fields, and leaves model binding and click handling to
 * FeedRenderItemBase.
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
import com.drarotro.views.blocks.GalleryThumbs;
import com.drarotro.views.blocks.IconsBarBase;
import com.drarotro.views.blocks.ImageLoaderHandler;
import com.drarotro.views.blocks.SocialBlockSmall;
import com.drarotro.views.customs.MyImageView;

public class FeedRenderItemBigImage extends FeedRenderItemBase  {
	
	public FeedRenderItemBigImage(Context context
			 ) {
		super(context);
	}

	@Override
	public void initControls() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true places the inflated children directly inside this RelativeLayout, so
		// findViewById below finds them.
		inflater.inflate(R.layout.feed_item_renderer_bigimage, this, true);
		
		imageLoaderHandler = (ImageLoaderHandler) findViewById(R.id.imageLoaderHandlerBigImage);
		cardView = (CardView) findViewById(R.id.articleItemBigImageCardView);
		
		galleryThumbs = (GalleryThumbs) findViewById(R.id.articleItemBigImageThumbs);

		articleTitle = (TextView) findViewById(R.id.articleItemTitleBigImage);
		articleImage = (MyImageView) findViewById(R.id.articleItemImageBigImage);
		feedSource = (FeedSource) findViewById(R.id.articleItemFeedSourceBigImage);
		mainItemContainer = (LinearLayout) findViewById(R.id.mainItemContainerBigImage);
		iconsBarBase = (IconsBarBase) findViewById(R.id.articleItemIconsBarBigImage);
		

		articleImageHolder = (RelativeLayout) findViewById(R.id.articleItemImageHolderBigImage);
		// The holder and both icons start hidden; displayImage and setModelToControls show them
		// when the article calls for it.
		articleImageHolder.setVisibility(View.GONE);
		articleSnippet = (TextView) findViewById(R.id.articleItemDescriptionBigImage);
		socialBlock = (SocialBlockSmall) findViewById(R.id.articleItemSocialBlockBigImage);
		gifIcon = (ImageView) findViewById(R.id.articleItemGifIconBigImage);
		gifIcon.setVisibility(View.GONE);
		videoIcon = (ImageView) findViewById(R.id.articleItemBigImagePlayButton);
		videoIcon.setVisibility(View.GONE);
		
		// Called last so that setActions in the base class sees the cardView found above and can
		// attach the click listener.
		super.initControls();
		
		
	}

	
}

/*
 * Small article item used in grid rows. initControls inflates the small layout and binds the
 * inherited title, image, source, icons bar and container fields. It hides the image holder and
 * the gif and video icons, and gives the image and its empty placeholder one shared height. It
 * finishes with the base initControls.
 */
package com.drarotro.views.fragments.feed;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.Helper;
import com.drarotro.views.blocks.FeedSource;
import com.drarotro.views.blocks.IconsBarBase;
import com.drarotro.views.blocks.ImageLoaderHandler;
import com.drarotro.views.customs.MyImageView;

public class FeedRenderItemSmall extends FeedRenderItemBase {
    Display display;

	public FeedRenderItemSmall(Context context) {
		super(context);
	}

    @Override
	public void initControls(){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.feed_item_renderer_small_article, this, true);
		
		articleTitle = (TextView) findViewById(R.id.articleItemTitleSmall);
		imageLoaderHandler = (ImageLoaderHandler) findViewById(R.id.imageLoaderHandlerSmall);
		articleImage = (MyImageView) findViewById(R.id.articleItemImageSmall);
		articleImageHolder = (RelativeLayout) findViewById(R.id.articleItemImageHolderSmall);
		// The image holder starts as GONE, so it takes no space until something makes it visible
		// again.
		articleImageHolder.setVisibility(View.GONE);
		feedSource = (FeedSource) findViewById(R.id.articleItemFeedSourceSmall);
        iconsBarBase = (IconsBarBase) findViewById(R.id.articleItemIconsBarSmall);
		mainItemContainer = (LinearLayout) findViewById(R.id.articleItemContainerSmall);
		gifIcon = (ImageView) findViewById(R.id.articleItemGifIconSmall);
		gifIcon.setVisibility(View.GONE);
        videoIcon = (ImageView) findViewById(R.id.articleItemSmallPlayButton);
        ImageView emptyImg = (ImageView) findViewById(R.id.articleItemEmptyImageSmall);
		videoIcon.setVisibility(View.GONE);
        

        // The same height from Helper.getSmallItemHeight goes to both the image and the empty
        // placeholder, so they take the same vertical space. Only the height in their existing
        // layout params is changed.
        int gridItemHeight = Helper.getSmallItemHeight(context);

        articleImage.getLayoutParams().height = gridItemHeight;
        emptyImg.getLayoutParams().height = gridItemHeight;

		super.initControls();
	}
}

/*
 * Simple feed item. initControls inflates the simple layout and binds the title, card, source
 * block, container and description fields inherited from FeedRenderItemBase. It then hands off to
 * the base initControls.
 */
package com.drarotro.views.fragments.feed;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.views.blocks.FeedSource;

public class FeedRenderItemSimple extends FeedRenderItemBase {

    public FeedRenderItemSimple(Context context) {
		super(context);
	}
	
	@Override
	public void initControls(){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.feed_item_renderer_simple, this, true);
                
        articleTitle = (TextView) findViewById(R.id.articleItemTitleSimple);
        cardView = (CardView) findViewById(R.id.articleItemSimpleCardView);
        feedSource = (FeedSource) findViewById(R.id.articleItemFeedSourceSimple);
        mainItemContainer = (LinearLayout) findViewById(R.id.mainItemContainerSimple);
        articleSnippet = (TextView) findViewById(R.id.articleItemDescriptionSimple);
		
		// The base call comes last, so the inherited fields are already bound when it runs.
		super.initControls();
	}
}

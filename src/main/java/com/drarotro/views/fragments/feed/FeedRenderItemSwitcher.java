/*
 * Feed row that inflates the switcher layout and passes a feed id through to the SwitcherBlock
 * inside it.
 */
package com.drarotro.views.fragments.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drarotro.R;
import com.drarotro.views.blocks.SwitcherBlock;

/**
 * Switcher row: its SwitcherBlock sorts the feed it is bound to. The button fields are never bound here.
 */
public class FeedRenderItemSwitcher extends LinearLayout {
    FeedRenderItemTitleModel feedRenderItemTitleModel;
    Button feedItemSwitcherLeftButton;
    Button feedItemSwitcherRightButton;
    LinearLayout feedItemSwitcherContainer;
    String feedId;
    SwitcherBlock feedRenderItemSwitcher;
	private final Context context;

    public FeedRenderItemSwitcher(Context context) {
        super(context);
        this.context = context;
		initControl();
    }

	public void initControl(){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.feed_renderer_item_switcher, this, true);
		// Bound in initControl, which the constructor runs, so setFeedId can be called right after
		// construction.
		feedRenderItemSwitcher = (SwitcherBlock) findViewById(R.id.feedRenderItemSwitcher);
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
		// The id is kept in this row and also forwarded to the block. If the layout has no view
		// with the switcher id, the field is null and this call throws NullPointerException.
		feedRenderItemSwitcher.setFeedId(feedId);
	}
}

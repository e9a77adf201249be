/*
 * Horizontal row of buttons, one per search criterion in a feed's query, where each click opens
 * the feed filtered by that single criterion. setModel looks up the FeedModel by id, clears
 * earlier buttons, and shows the row only when the query holds more than one criterion id or more
 * than one criteria object. renderButton builds each button with the theme's selectable background
 * and a text color derived from the feed's position among the tab feeds.
 */
package com.drarotro.views.fragments.feed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarotro.R;
import com.drarotro.common.ColorsPalette;
import com.drarotro.common.Logger;
import com.drarotro.common.MapsHelper;
import com.drarotro.composers.CriteriasComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.enums.TypeFeed;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.CriteriaModels;
import com.drarotro.models.FeedModel;
import com.drarotro.models.QueryModel;

import java.util.ArrayList;
import java.util.List;

public class FeedRenderItemCriterias extends RelativeLayout {

	protected TypeFeed typeFeed;

	private FeedRenderItemModel feedRenderItemModel;

	private HorizontalScrollView feedItemCriteriasScroll;
	private LinearLayout feedItemCriteriasHolder;
	private FeedModel feedModel;
	public FeedRenderItemCriterias(Context context) {
		super(new ContextThemeWrapper(context, R.style.FeedRenderItemCriterias));
		initControls();

	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public FeedRenderItemCriterias(Context context,
			AttributeSet attrs) {
		// Both constructors apply the FeedRenderItemCriterias style through a themed context;
		// this one also keeps the layout attributes.
		super(new ContextThemeWrapper(context, R.style.FeedRenderItemCriterias), attrs);
		initControls();
	}

	public void initControls() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.feed_renderer_item_criterias, this, true);

		feedItemCriteriasScroll = (HorizontalScrollView) findViewById(R.id.feedItemCriteriasScroll);
		feedItemCriteriasHolder = (LinearLayout) findViewById(R.id.feedItemCriteriasHolder);

	}

	public void setModel(FeedRenderItemModel feedRenderItemModel) {

		this.feedRenderItemModel = feedRenderItemModel;
		// Clearing first keeps buttons from piling up when the same view is bound again.
		feedItemCriteriasHolder.removeAllViews();
		Logger.log("woptarasd setModel");
		// The feed and its query must exist for this id, since neither is checked for null.
		feedModel = FeedComposer.getInstance().getFeedModelById(feedRenderItemModel.getFeedId());
		int pos = MapsHelper.getKeyPosition(feedRenderItemModel.getFeedId(), FeedComposer.getInstance().getFeedsListTabs());
		// The color comes from the feed's index among the tab feeds.
		int textColor = ColorsPalette.getTextColorForPosition(pos);
		
		
		//get the attr for android:selectableItemBackground
		QueryModel queryModel = feedModel.getQuery();
		int[] attrs = new int[] { R.attr.selectableItemBackground };
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
		// Falls back to 0 when the attribute is absent, which setBackgroundResource treats as no
		// background.
		int backgroundResource = typedArray.getResourceId(0, 0);
		typedArray.recycle();
		
		// Each list is checked on its own: 2 ids show the row, but 1 id plus 1 criteria object
		// hides it; when shown, buttons for both lists are added, ids first.
		if((queryModel.getCriteriaIds() != null && queryModel.getCriteriaIds().size() > 1) || (queryModel.getCriterias() != null  && queryModel.getCriterias().size() > 1)){
			setVisibility(View.VISIBLE);
			 
			if (queryModel.getCriteriaIds() != null) {
				for (String criteriaId :  queryModel.getCriteriaIds()) {
					// Id-based criteria take their label from the stored name, while inline ones
					// use CriteriaModels.getReadableName.
					CriteriaModel criteriaModel = CriteriasComposer.getInstance().getCriteria(criteriaId);
					renderButton(criteriaModel.getName(), criteriaModel,backgroundResource, textColor);
				}
			}
			
			if (queryModel.getCriterias() != null) {
				for (CriteriaModel criteriaModel : queryModel.getCriterias()) {
					Logger.log("itarqqe criteriaModel="+criteriaModel.getTags());
					String readableName = CriteriaModels.getReadableName(criteriaModel);
					renderButton(readableName, criteriaModel,backgroundResource, textColor);
				}
			}
		}else{
			setVisibility(View.GONE);
		}
		
		
	}

	private void renderButton(String streamName, final CriteriaModel criteriaModel, int backgroundResource, int textColor) {
		
		final Button button = new Button(getContext());
		button.setBackgroundResource(backgroundResource);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new single-item list on each click, so only this button's criterion is passed
				// to showFeed.
				List<CriteriaModel> criteriaModels = new ArrayList<CriteriaModel>();
				criteriaModels.add(criteriaModel);
				FeedComposer.getInstance().showFeed(null, null, null,criteriaModels);
				
			}
		});
		
		button.setText(streamName);
		button.setMaxLines(1);
		button.setTextColor(textColor);
		feedItemCriteriasHolder.addView(button);
		
	}
}

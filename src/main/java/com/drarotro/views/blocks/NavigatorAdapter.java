/*
 * Presents a top item, one row per tab feed in an editable order, and a bottom item that carries
 * the drawer feeds, so the list has feedsOrder.size() + 2 positions. The order starts as the tab
 * models' feed ids and is changed by reorder, which takes list positions. Navigator reads the
 * order back through getFeedsOrder. getView finds each row's InterestItemModel by feed id, reuses
 * NavigatorItemRenderer views when offered, and passes the edit flag to feed rows and the bottom
 * item.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarotro.common.Logger;
import com.drarotro.composers.FeedComposer;
import com.drarotro.models.InterestItemModel;
import com.drarotro.views.fragments.article.Clearable;

import java.util.ArrayList;
import java.util.List;

public class NavigatorAdapter extends BaseAdapter implements Clearable {
	
	/**
	 * Values getItem returns for the first and last positions, which hold no feed.
	 */
	public static final String NAV_TOP = "NAV_TOP";
	public static final String NAV_BOTTOM = "NAV_BOTTOM";
	
	/**
	 * Feed ids of the tab rows: list position p, from 1 to size, maps to index p - 1.
	 * getFeedsOrder returns this same list, not a copy.
	 */
	List<String> feedsOrder;
	
	FeedComposer feedComposer;
	List<InterestItemModel> interestItemModelsTabs;
	List<InterestItemModel> interestItemModelsDrawer;
	Context context;
	LayoutInflater lInflater;
	private boolean editMode = false;

	public NavigatorAdapter(Context context,
			List<InterestItemModel> interestItemModelsTabs,
			List<InterestItemModel> interestItemModelsDrawer) {
		this.context = context;
		this.interestItemModelsTabs = interestItemModelsTabs;
		this.interestItemModelsDrawer = interestItemModelsDrawer;
		
		feedComposer = FeedComposer.getInstance();
		
		feedsOrder = new ArrayList<String>();
		for (InterestItemModel interestItemModel : interestItemModelsTabs) {
			feedsOrder.add(interestItemModel.getFeedId());
		}
		
		lInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<String> getFeedsOrder() {
		return feedsOrder;
	}

	/**
	 * Drops onto position 0 or size + 1 are ignored. Otherwise, for order [a,b,c] with from 1 and
	 * to 3, index 0 ('a') is removed, giving [b,c], and then inserted at index 2, giving [b,c,a].
	 */
	public void reorder(int from, int to) {
		if (to == 0 || to == feedsOrder.size() + 1) {
			//nothing!
		}
		else {
			String feedFrom = feedsOrder.get(from - 1);
			String feedTo = feedsOrder.get(to - 1);
			
			feedsOrder.remove(from - 1);
			feedsOrder.add(to - 1, feedFrom);
		}
		
		
	}

	@Override
	public int getCount() {
		// Adds two for the top and bottom items around the feed rows.
		return feedsOrder.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		if (position == 0 ) {
			return NAV_TOP;
		}
		else {
			if (position == feedsOrder.size() + 1) {
				return NAV_BOTTOM;
			}
			else {
				return feedsOrder.get(position - 1);
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.log("gtyak position=" + position);
		Logger.log("gtyak feedsOrder.size()=" + feedsOrder.size());

		View navigatorItemRenderer = null;
		
		// The top and bottom items are built as new views on every call; convertView is reused
		// only for feed rows.
		if (position == 0) {
			Logger.log("gtyak TOP");

			navigatorItemRenderer = new NavigatorTop(context);
		}
		else {
			if (position == feedsOrder.size() + 1) {
				Logger.log("fyshk BOTTOM editMode=" + editMode);
				
				navigatorItemRenderer = new NavigatorBottom(context, editMode, interestItemModelsDrawer);
			}
			else {
				Logger.log("gtyak FEEDS!");
				
				InterestItemModel interestItemModel = null;
				String feedId = feedsOrder.get(position - 1);
				feedComposer.getFeedModelById(feedId);
				// Linear search by feed id; if ids repeat, the last matching model wins.
				for (InterestItemModel interestItemModelIter : interestItemModelsTabs) {
					if (interestItemModelIter.getFeedId().equals(feedId)) {
						interestItemModel = interestItemModelIter;
					}
				}
				// Records the row's zero-based index in the order on its model.
				interestItemModel.setCurrentPosition(position - 1);
				
				// A recycled view is reused only if it is a NavigatorItemRenderer, since top and
				// bottom views can also be offered as convertView.
				if (convertView != null && convertView instanceof NavigatorItemRenderer) {
					navigatorItemRenderer = (NavigatorItemRenderer) convertView;
					
					((NavigatorItemRenderer) navigatorItemRenderer).updateModel(interestItemModel, editMode);
				}
				else {
					navigatorItemRenderer = new NavigatorItemRenderer(
							context,
							interestItemModel,
							editMode);
				}
			}
		}

		return navigatorItemRenderer;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public void clearAll() {
		
		lInflater = null;
		
		
		
		feedComposer = null;
		context = null;

		feedsOrder = null;
		interestItemModelsTabs = null;
		interestItemModelsDrawer = null;
		
	}

}

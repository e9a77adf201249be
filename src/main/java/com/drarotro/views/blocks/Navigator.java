/*
 * Shows the user's tab feeds as a drag-sortable list, framed by a top item and a bottom item that
 * carries the drawer feeds. Both feed lists come from FeedComposer's tab and drawer maps. Every
 * rebuild, at init and on feed-list events, refills the InterestItemModel lists and creates a
 * fresh NavigatorAdapter after clearing the old one and its visible rows. NavigatorSwitchEditEvent
 * toggles edit mode, which is pushed to the adapter and the list, and drops reorder the adapter's
 * feed order. commitChanges then saves a changed order, deletes feeds marked deleted, and
 * regenerates feeds whose edited query differs from the original, reporting each action to GA.
 */
package com.drarotro.views.blocks;

import android.app.Service;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.common.GA;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.FeedComposer;
import com.drarotro.events.DeRegisterEventBusEvent;
import com.drarotro.events.FeedsListChangedEvent;
import com.drarotro.events.FeedsWasUpdatedEvent;
import com.drarotro.events.NavigatorSwitchEditEvent;
import com.drarotro.events.UpdateQueryViewsEvent;
import com.drarotro.models.FeedModel;
import com.drarotro.models.InterestItemModel;
import com.drarotro.models.QueryModels;
import com.drarotro.views.fragments.article.Clearable;
import com.mobeta.android.dslv.DragSortListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Navigator extends LinearLayout implements Clearable{
	
	/**
	 * Rebuilt by renderFeedTabs and handed by reference to the adapter; commitChanges reads
	 * deletion flags and edited queries from these same models.
	 */
	List<InterestItemModel> interestItemModelsTabs;
	List<InterestItemModel> interestItemModelsDrawer;
	
	Context context;
	DragSortListView navigatorList;
	
	NavigatorAdapter navigatorAdapter;
	
	boolean feedTemplatesPopulated = false;
	
	/**
	 * Set by any drop whose positions differ and cleared only by clearOldEditions, so it survives
	 * adapter rebuilds until then; commitChanges uses it to decide whether to save the order.
	 */
	boolean wasReodered = false;
	
	boolean editMode = false;
	/**
	 * Taken from the most recent NavigatorSwitchEditEvent; it stays null until one arrives, and
	 * setEditMode then skips the callback.
	 */
	NavigatorBottom.NavigatorEditModeListener navigatorEditModeListener;
	
	public void onEvent(UpdateQueryViewsEvent updateQueryViewsEvent) {
		
		navigatorAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The event toggles the current mode rather than setting a value, so two events in a row
	 * return to the starting mode.
	 */
	public void onEvent(NavigatorSwitchEditEvent navigatorSwitchEditEvent) {
		navigatorEditModeListener = navigatorSwitchEditEvent.getNavigatorEditModeListener();
		
		setEditMode(!editMode);
	}
	
	/**
	 * Stores the flag, notifies the listener, shows a hint toast only when entering edit mode,
	 * then applies the flag to the adapter and the list.
	 */
	public void setEditMode(boolean isEnabled) {
		editMode = isEnabled;
		
		if (navigatorEditModeListener != null) {
			navigatorEditModeListener.onEditModeChanged(editMode);
		}
		
		Logger.log("gusua this.editMode=" + editMode);
		if (editMode) {

			Toast toast = Toast.makeText(getContext(), 
					getContext().getResources().getString(R.string.navigator_move_feeds_order),
					Toast.LENGTH_SHORT);
			toast.show();
		}
		
		controlEditMode();
	}
	
	/**
	 * Dragging is enabled exactly when edit mode is on. The final refresh makes visible rows
	 * rebuild with the new edit flag.
	 */
	public void controlEditMode() {
		if (navigatorAdapter != null) {
			navigatorAdapter.setEditMode(editMode);
		}
		
		if (navigatorList != null) {
			if (editMode) {
				navigatorList.setDragEnabled(true);
			}
			else {
				navigatorList.setDragEnabled(false);
			}
		}
		
		navigatorAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Positions are list positions, with the top item at 0; the adapter converts them to order
	 * indexes. A drop back onto its start position still calls reorder but does not mark the list
	 * as reordered.
	 */
	DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
		
		@Override
		public void drop(int from, int to) {
			Logger.log("feduau from=" + from + " to=" + to);
			if (from != to) {
				wasReodered = true;
			}
			
			navigatorAdapter.reorder(from, to);
			navigatorAdapter.notifyDataSetChanged();
		}
	};

	public Navigator(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public Navigator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	/**
	 * navigatorList must be found before renderFeedTabs, because initAdapter sets the adapter on
	 * it. Resetting editMode and calling controlEditMode turns dragging back off, overriding the
	 * setDragEnabled(true) above.
	 */
	public void init() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.navigator, this, true);
		
		navigatorList = (DragSortListView) findViewById(R.id.navigatorList);
		
		EventBus.getDefault().register(this);
		
		navigatorList.setDragEnabled(true);
		navigatorList.setDragListener(new DragSortListView.DragListener() {
			
			@Override
			public void drag(int from, int to) {
				Logger.log("feduau drag from=" + from + " to=" + to);
				
			}
		});
		navigatorList.setDropListener(dropListener);
		
		editMode = false;
		
		renderFeedTabs();
		
		controlEditMode();
		
	}
	
	public void clearOldEditions() {
		wasReodered = false;
	}
	
	/**
	 * Only the tab models are examined, so changes to drawer feeds are not committed here. ALL and
	 * MARK feeds are never deleted or updated, whatever their flags.
	 */
	public void commitChanges() {
		Logger.log("nlaby closed");
		
		
		List<String> feedIdsToDelete = new ArrayList<String>();
		List<String> feedIdsToUpdate = new ArrayList<String>();
		
		if (wasReodered) {
			GA.getInstance().sendEvent(
					GA.UI_ACTIONS,
					"Navigation reodered",
					"",
					0L);
			// Saves the adapter's current order list as the feeds order.
			SettingsProvider.getInstance().setFeedsOrder(navigatorAdapter.getFeedsOrder());
		}
		
		for (InterestItemModel interestItemModel : interestItemModelsTabs) {
			FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(interestItemModel.getFeedId());
			if (feedModel != null) {
				Logger.log("nlaby feedModel=" + feedModel.getName());
				if (interestItemModel.isWasDeleted()) {
					Logger.log("nlaby wasDELETED");
					if (!feedModel.get_id().equals(FeedModel.Type.ALL.name())
							&& !feedModel.get_id().equals(FeedModel.Type.MARK.name())) {
						feedIdsToDelete.add(interestItemModel.getFeedId());
					}
				}
				else {
					Logger.log("nlaby was NOT DELETED");
					
					if (!feedModel.get_id().equals(FeedModel.Type.ALL.name())
							&& !feedModel.get_id().equals(FeedModel.Type.MARK.name())) {
						// A query update is considered only when both the query and its clone
						// exist; if compareQueries finds them different, the edit is applied
						// through updateQueryFromEdit and the feed is queued for regeneration.
						if (interestItemModel.getFeedModel() != null 
								&& interestItemModel.getFeedModel().getQuery() != null
								&& interestItemModel.getFeedModel().getQueryCloned() != null) {
							boolean queryIdentical = false;
							queryIdentical = QueryModels.compareQueries(
									interestItemModel.getFeedModel().getQuery(), interestItemModel.getFeedModel().getQueryCloned());
							
							Logger.log("nlaby queryIdentical=" + queryIdentical);
							if (!queryIdentical) {
								FeedComposer.getInstance().updateQueryFromEdit(interestItemModel.getFeedId());
								feedIdsToUpdate.add(interestItemModel.getFeedId());
							}
						}
						
					}
	
				}
			}

		}
		
		// Deletion analytics are sent before the delete request, so they are reported even if that
		// request later fails.
		for (String feedId : feedIdsToDelete) {
			FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
			if (feedModel != null) {
				GA.getInstance().sendEvent(
						GA.UI_ACTIONS,
						"Feed deleted manually",
						feedModel.getName(),
						0L);
			}
		}
		
		List<FeedModel> feedModelsToUpdate = new ArrayList<FeedModel>();
		for (String feedId : feedIdsToUpdate) {
			FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
			if (feedModel != null) {
				feedModelsToUpdate.add(feedModel);
				GA.getInstance().sendEvent(
						GA.UI_ACTIONS,
						"Feed updated manually",
						feedModel.getName(),
						0L);
			}
		}
		
		// With deletions pending, updates run only from the success callback, so a failed delete
		// also drops the queued updates. Without deletions, updates run at once.
		if (feedIdsToDelete.size() > 0) {
			FeedComposer.getInstance().deleteFeed(feedIdsToDelete, new FeedComposer.HaveApiResults() {
				
				@Override
				public void onApiResultOk() {
					if (feedIdsToUpdate.size() > 0) {
						updateFeeds(feedModelsToUpdate);
					}
					
				}
				
				@Override
				public void onApiResultFail() {}
			});
		}
		else {
			if (feedIdsToUpdate.size() > 0) {
				updateFeeds(feedModelsToUpdate);
			}
		}
		
		// The display-list commit is made here only for a reorder without deletions.
		if (feedIdsToDelete.size() == 0 && wasReodered) {
			FeedComposer.getInstance().commitDisplayFeedListChanges();
		}
		
	}
	
	
	
	/**
	 * Regenerates the given feeds through FeedComposer with the true flag; both callbacks are
	 * empty, so results and failures are not acted on here.
	 */
	private void updateFeeds(List<FeedModel> feedModels) {
		
		FeedComposer.getInstance().generateFeedsFromTemplatesAdd(
				feedModels, true, 
				new FeedComposer.HaveFeedsApiResults() {
					
					@Override
					public void onApiResultOk(List<FeedModel> feedModels) {
						
						
					}
					
					@Override
					public void onApiResultFail() {
						
					}
				});
	}
	
	
	
	public void onEvent(FeedsListChangedEvent feedsListChangedEvent) {
		renderFeedTabs();
	}

	public void onEvent(FeedsWasUpdatedEvent feedsWasUpdatedEvent) {
		renderFeedTabs();
		
	}
	
	/**
	 * The lists are reused, cleared and refilled from the key sets of the tab and drawer maps in
	 * their iteration order, and a new adapter is built. New models replace the old ones, so
	 * deletion flags on the previous models are lost.
	 */
	public void renderFeedTabs() {
		if (interestItemModelsTabs == null) {
			interestItemModelsTabs = new ArrayList<InterestItemModel>();
		}
		if (interestItemModelsDrawer == null) {
			interestItemModelsDrawer = new ArrayList<InterestItemModel>();
		}
		
		interestItemModelsTabs.clear();
		interestItemModelsDrawer.clear();
		
		for (String feedId : FeedComposer.getInstance().getFeedsListTabs().keySet()) {
			Logger.log("otyaub feedId=" + feedId);
			InterestItemModel interestItemModel = new InterestItemModel();
			interestItemModel.setFeedId(feedId);
			interestItemModel.setFeedModel(FeedComposer.getInstance().getFeedModelById(feedId));
			interestItemModelsTabs.add(interestItemModel);
		}
		
		for (String feedId : FeedComposer.getInstance().getFeedsListDrawer().keySet()) {
			Logger.log("otyaub feedId=" + feedId);
			InterestItemModel interestItemModel = new InterestItemModel();
			interestItemModel.setFeedId(feedId);
			interestItemModel.setFeedModel(FeedComposer.getInstance().getFeedModelById(feedId));
			interestItemModelsDrawer.add(interestItemModel);
			
		}
		
		initAdapter();
	}
	
	/**
	 * clearList disposes the old adapter and its visible rows first; the new adapter receives the
	 * same list instances this view holds.
	 */
	public void initAdapter() {
		clearList();
		navigatorAdapter = new NavigatorAdapter(context, interestItemModelsTabs, interestItemModelsDrawer);
		navigatorList.setAdapter(navigatorAdapter);
	}

	@Override
	public void clearAll() {

		clearList();

		navigatorAdapter = null;
		navigatorList = null;
		EventBus.getDefault().unregister(this);
		
		context = null;
		
		if (interestItemModelsTabs != null) {
			interestItemModelsTabs.clear();
		}
		
		if (interestItemModelsDrawer != null) {
			interestItemModelsDrawer.clear();
		}
		
		interestItemModelsDrawer = null;
		interestItemModelsTabs = null;
	}
	
	
	/**
	 * Posts DeRegisterEventBusEvent, releases the adapter, then calls clearAll on each attached
	 * child row that implements Clearable. Only rows currently attached to the list are reached
	 * this way.
	 */
	public void clearList() {
		Logger.log("gusua");
		
		EventBus.getDefault().post(new DeRegisterEventBusEvent());
		
		if (navigatorAdapter != null) {
			navigatorAdapter.clearAll();
		}
		
        if (navigatorList != null) {
			navigatorList.getFirstVisiblePosition();
			int count = navigatorList.getChildCount();
			
			Logger.log("gusua in count=" + count);
			// go through all shown items  
			for (int i = 0; i < count; i++){
			    //check that View realize Clearable interface
			    if (navigatorList.getChildAt(i) instanceof Clearable){
			    	Logger.log("gusua in clearable!!");
			        Clearable clearable = (Clearable) navigatorList.getChildAt(i);
			        clearable.clearAll();
			    }
			}  
        	
        }
	}

}

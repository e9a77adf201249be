/*
 * Popup menu for a single feed id that inflates tab_menu and routes each chosen item. Some actions
 * change state through the FeedComposer or SettingsProvider singletons, others post EventBus
 * events for other screens to handle, and some do both. Deleting first asks for confirmation in an
 * AlertDialog, then calls deleteFeed with a callback. Only on success does it show a toast and
 * post a PopBackState carrying FeedTabs.fmId.
 */
package com.drarotro.views.fragments.feed;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.common.GA;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.api.ApiPage;
import com.drarotro.enums.TypeFeed;
import com.drarotro.events.FeedSwitchedEvent;
import com.drarotro.events.NavigatorSwitchEditEvent;
import com.drarotro.events.PopBackState;
import com.drarotro.events.RenameFeedEvent;
import com.drarotro.events.ShowDrawerEvent;
import com.drarotro.events.ShowFeedCriteriasEvent;
import com.drarotro.models.FeedModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeedPopupMenu extends PopupMenu {
    /**
     * Used to build the dialog and the toasts and to read string resources.
     */
    private Context context;
    private String feedId;

    /**
     * Stores feedId and context before init; the click listener reads these fields only later,
     * when an item is chosen.
     */
    public FeedPopupMenu(Context context, View anchor, final String feedId) {
        super(context, anchor);
        this.feedId = feedId;
        this.context = context;

        init();
    }

    private void init() {
        // The ids handled in the switch below must belong to this menu resource. Any other id
        // falls through to default and does nothing.
        inflate(com.drarotro.R.menu.tab_menu);
        setOnMenuItemClickListener(new OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case com.drarotro.R.id.tab_menu_delete:
                        // Looked up once, then captured as final so the dialog title and the
                        // analytics label both use this feed's name.
                        final FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("Удалить фид "+feedModel.getName());
                        alert.setPositiveButton("Удалить", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // deleteFeed takes a list of ids, so the single feed is wrapped in
                                // a one-element list.
                                List<String> feedIds = new ArrayList<>();
                                feedIds.add(feedId);
                                // The analytics event is sent before the API call, so it is
                                // recorded whether or not the deletion then succeeds.
                                GA.getInstance().sendEvent(GA.UI_ACTIONS,"Feed deleted manually",feedModel.getName(),0L);
                                FeedComposer.getInstance().deleteFeed(feedIds, new FeedComposer.HaveApiResults() {
                                    @Override
                                    public void onApiResultOk() {
                                        Toast toast = Toast.makeText(context, context.getResources().getString(com.drarotro.R.string.main_menu_feed_deleted), Toast.LENGTH_SHORT);
                                        toast.show();
                                        // Posted only from the success callback, so the screen is
                                        // popped only after the feed has actually been deleted.
                                        PopBackState popBackState=new PopBackState();
                                        popBackState.setFmId(FeedTabs.fmId);
                                        EventBus.getDefault().post(popBackState);

                                    }

                                    @Override
                                    public void onApiResultFail() {

                                    }
                                });

                            }
                        });

                        // The negative button does nothing beyond closing the dialog.
                        alert.setNegativeButton("Отмена", new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }});

                        alert.show();
                        break;
                    case com.drarotro.R.id.tab_menu_edit:
                        ShowFeedCriteriasEvent showFeedCriteriasEvent=new ShowFeedCriteriasEvent();
                        showFeedCriteriasEvent.setFeedId(feedId);
                        // Only the feed id identifies what to edit; the template id is left null.
                        showFeedCriteriasEvent.setTemplateId(null);
                        EventBus.getDefault().post(showFeedCriteriasEvent);
                        break;
                    case com.drarotro.R.id.tab_menu_rename:

                        RenameFeedEvent renameFeedEvent=new RenameFeedEvent();
                        renameFeedEvent.setFeedId(feedId);
                        EventBus.getDefault().post(renameFeedEvent);
                        break;

                    case com.drarotro.R.id.tab_menu_order:
                        Logger.log("goladv tab_menu_order");
                        // Posts two events in turn: the first opens the left drawer, the second
                        // switches the navigator into edit mode.
                        ShowDrawerEvent showDrawerEvent=new ShowDrawerEvent();
                        showDrawerEvent.setGravity(Gravity.LEFT);
                        EventBus.getDefault().post(showDrawerEvent);

                        NavigatorSwitchEditEvent navigatorSwitchEditEvent=new NavigatorSwitchEditEvent();
                        EventBus.getDefault().post(navigatorSwitchEditEvent);
                        break;
                    // Choosing this item only logs a message; the sort order is changed by the two
                    // items below.
                    case R.id.tab_menu_sort:
                        Logger.log("goladv article_menu_share");
                        break;
                    case R.id.tab_menu_sort_votes:
                        Logger.log("goladv article_menu_share");
                        // The sort type is stored before FeedSwitchedEvent is posted, so any
                        // handler that reads it while handling the event gets the new value.
                        FeedComposer.getInstance().setFeedSortType(feedId, ApiPage.SortType.vote);
                        FeedSwitchedEvent feedSwitchedEventVote = new FeedSwitchedEvent();
                        feedSwitchedEventVote.setFeedId(feedId);
                        EventBus.getDefault().post(feedSwitchedEventVote);
                        Toast toastVote = Toast.makeText(context,  context.getResources().getString(R.string.switcher_sorted_by_popularity), Toast.LENGTH_LONG);
                        toastVote.show();
                        break;
                    case R.id.tab_menu_sort_date:
                        Logger.log("goladv article_menu_share");
                        FeedComposer.getInstance().setFeedSortType(feedId, ApiPage.SortType._dateParsed);
                        FeedSwitchedEvent feedSwitchedEventDate = new FeedSwitchedEvent();
                        feedSwitchedEventDate.setFeedId(feedId);
                        EventBus.getDefault().post(feedSwitchedEventDate);
                        Toast toastDate = Toast.makeText(context, context.getResources().getString(R.string.switcher_sorted_by_date), Toast.LENGTH_LONG);
                        toastDate.show();
                        break;
                    case R.id.tab_menu_render_simple:

                        Logger.log("goladv article_menu_share");

                        // Saves a simple-render override for this feed, then asks the composer to
                        // re-render it so the change shows without a reload.
                        SettingsProvider.getInstance().setFeedRenderType(feedId, TypeFeed.simple);
                        FeedComposer.getInstance().reRenderFeed(feedId);
                        break;
                    case R.id.tab_menu_render_default:

                        Logger.log("goladv article_menu_share");


                        // Removes the override for this feed and re-renders it, as in the simple
                        // case above.
                        SettingsProvider.getInstance().resetFeedRenderType(feedId);
                        FeedComposer.getInstance().reRenderFeed(feedId);
                        break;
                    default:
                        break;
                }

                // Returns false for every item, whether it was handled or not.
                return false;
            }
        });

    }

}

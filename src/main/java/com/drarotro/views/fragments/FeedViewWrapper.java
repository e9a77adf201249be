/*
 * Shows one feed as a toolbar over a container holding a single child FeedView for feedId. feedId
 * is restored from the saved bundle in onCreate and must name a known feed by onViewCreated, which
 * reads the model for the toolbar title and for analytics. The toolbar's add action passes the id
 * to FeedComposer.addFeedToTabs, the "more" popup only logs, and the back arrow posts a
 * PopBackState asking for a left slide.
 */
package com.drarotro.views.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarotro.R;
import com.drarotro.common.GA;
import com.drarotro.common.Logger;
import com.drarotro.composers.FeedComposer;
import com.drarotro.enums.FeedRoots;
import com.drarotro.events.PopBackState;
import com.drarotro.models.FeedModel;
import com.drarotro.views.customs.MyFragment;
import com.drarotro.views.fragments.feed.FeedView;

import de.greenrobot.event.EventBus;

public class FeedViewWrapper extends MyFragment {

    public static String TAG = "FeedViewWrapper";
    private static final String FEED_KEY = "feedId";
    private String feedId;
    RelativeLayout feedViewWrapper;
    Toolbar feedViewWrapperToolbar;
    private FeedRoots feedRoots;

    @Override
    public void onCreate(Bundle saved) {
        // feedId is restored before super.onCreate, so onViewCreated can look the feed up after
        // recreation.
        if (saved != null) {
            feedId = saved.getString(FEED_KEY);
        }
        super.onCreate(saved);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.feed_view_wrapper, container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle saved) {
        super.onViewCreated(view, saved);

        feedViewWrapper = (RelativeLayout) view.findViewById(R.id.feedViewWrapper);
        feedViewWrapperToolbar = (Toolbar) view.findViewById(R.id.feedViewWrapperToolbar);
        feedViewWrapperToolbar.inflateMenu(R.menu.one_feed_menu);

        FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
        feedViewWrapperToolbar.setTitle(feedModel.getName());
        feedViewWrapperToolbar.setTitleTextAppearance(getActivity(), R.style.ToolbarText);

        feedViewWrapperToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.article_menu_more:
                        Logger.log("goladv article_menu_more");
                        PopupMenu popupmenu = new PopupMenu(getActivity(), getView().findViewById(R.id.article_menu_more));
                        popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                int i = item.getItemId();
                                if (i == R.id.article_toolbar_menu2_openwebexternal) {
                                    Logger.log("goladv article_menu_share");
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                        popupmenu.inflate(R.menu.article_toolbar_menu2);
                        popupmenu.show();
                        return true;
                    case R.id.one_feed_add:
                        // Unlike the slide screen, there is no template check here; every feed
                        // goes through addFeedToTabs with only the id and false supplied.
                        FeedComposer.getInstance().addFeedToTabs(feedId, null, null, null, null, false);
                        return true;
                    default:
                        break;
                }
                // Items that reach this point, including the default case, are reported as
                // unhandled so other handlers may process them.
                return false;
            }
        });
        feedViewWrapperToolbar.setNavigationIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_keyboard_backspace_white_24dp));
        feedViewWrapperToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopBackState popBackState = new PopBackState();
                popBackState.setNeedSlideLeft(true);
                EventBus.getDefault().post(popBackState);
            }
        });

        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            FeedView feedView = new FeedView();
            feedView.setCriteriaFeed(true);
            feedView.setFeedId(feedId);
            // The child receives the feedRoots set on this wrapper, but only when it is created
            // here. A FeedView restored by the child manager keeps whatever it had.
            feedView.setFeedRoots(feedRoots);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A FeedView is added only when the child manager has not already restored one
            // tagged with TAG.
            transaction.add(R.id.feedViewWrapper, feedView, TAG);
            // commitAllowingStateLoss lets the add go through even after state has been saved. The
            // cost is that the add can be lost if the activity is later restored from that saved
            // state.
            transaction.commitAllowingStateLoss();
        }

        // Analytics calls are wrapped so that an exception from them cannot stop the feed from
        // being shown.
        try {
            GA.getInstance().sendView("Feed Screen");
            GA.getInstance().sendEvent(GA.UI_ACTIONS, "One feed loaded", feedModel.getName(), 0L);
        } catch (Exception e) {
        }

    }

    @Override
    public void onSaveInstanceState(final Bundle toSave) {
        // Stored under the same key that onCreate reads back.
        toSave.putString(FEED_KEY, feedId);
        super.onSaveInstanceState(toSave);
    }

    public String getFeedId() {
        return this.feedId;
    }

    public void setFeedId(final String feedId) {
        this.feedId = feedId;
    }

    public void setFeedRoots(FeedRoots feedRoots) {
        this.feedRoots = feedRoots;
    }

}

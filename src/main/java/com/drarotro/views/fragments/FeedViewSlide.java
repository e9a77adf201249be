/*
 * Shows one feed in a two-page pager and opens on page 1. Page 0 is a BackFragment and page 1 is
 * the FeedView for feedId. feedId is kept across recreation in the saved bundle under "feedId" and
 * must name a known feed by onViewCreated, which looks up the model there for analytics and again
 * in the add action. The add action has two routes. For a template-based feed it asks FeedComposer
 * to create a copy through the API; otherwise it posts a ShowCriteriaMoveFragment that carries the
 * feed's criteria. The toolbar's back arrow posts a PopBackState asking for a left slide, while
 * the back key is handed to the pager.
 */
package com.drarotro.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drarotro.R;
import com.drarotro.common.BackHandlerFragment;
import com.drarotro.common.GA;
import com.drarotro.common.Logger;
import com.drarotro.composers.FeedComposer;
import com.drarotro.enums.FeedRoots;
import com.drarotro.events.PopBackState;
import com.drarotro.events.ShowCriteriaMoveFragment;
import com.drarotro.models.FeedModel;
import com.drarotro.models.FeedModels;
import com.drarotro.views.customs.MyFragment;
import com.drarotro.views.customs.MyViewPager;
import com.drarotro.views.fragments.feed.FeedTabs;
import com.drarotro.views.fragments.feed.FeedView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FeedViewSlide extends MyFragment implements BackHandlerFragment {

    public static String TAG = "FeedViewSlide";
    private static final String FEED_KEY = "feedId";
    private String feedId;
    private MyViewPager pager;
    private int position = 0;
    FragmentStatePagerAdapter pagerAdapter;
    Toolbar oneFeedToolbar;
    private FeedRoots feedRoots;


    @Override
    public void onCreate(Bundle saved) {
        // feedId is restored before super.onCreate, so it is in place for the view callbacks that
        // follow a rotation or process restart.
        if (saved != null) {
            feedId = saved.getString(FEED_KEY);
        }
        super.onCreate(saved);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle saved) {
        final View view = inflater.inflate(R.layout.feed_slide_tabs, container, false);

        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle saved) {
        GA.getInstance().sendView("One feed loaded");
        // The model returned by getFeedModelById is dereferenced at once, so feedId must already
        // be set and known when the view is created.
        GA.getInstance().sendEvent(GA.UI_ACTIONS, "One feed loaded", FeedComposer.getInstance().getFeedModelById(feedId).getName(), 0L);

        pager = (MyViewPager) view.findViewById(R.id.oneFeedPager);
        oneFeedToolbar = (Toolbar) view.findViewById(R.id.oneFeedToolbar);
        pager.setFragment(this);
        oneFeedToolbar.inflateMenu(R.menu.one_feed_menu);
        oneFeedToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.article_menu_more:
                        Logger.log("goladv article_menu_more");
                        // The popup is anchored to the toolbar item's view, found by id inside
                        // this fragment's view. In the popup, only the open-externally item counts
                        // as handled, and it only logs.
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
                        // This case returns directly. The other handled cases break out of the
                        // switch and reach the final return true.
                        return true;
                    case R.id.one_feed_add:

                        final FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
                        Logger.log("biaoa");
                        // For a feed that comes from a template, a copy is created through the
                        // API. Clearing _id on a clone makes it go in as a new feed and leaves the
                        // shared model returned by the composer as it is.
                        if (feedModel.getQuery().getTemplateId() != null && feedModel.getQuery().getTemplateId().length() > 0) {
                            List<FeedModel> feedModels = new ArrayList<FeedModel>();
                            FeedModel feedModelNew = FeedModels.clone(feedModel);
                            feedModelNew.set_id(null);
                            feedModels.add(feedModelNew);
                            FeedComposer.getInstance().generateFeedsFromTemplatesAdd(feedModels, true, new FeedComposer.HaveFeedsApiResults() {
                                @Override
                                public void onApiResultOk(List<FeedModel> feedModels) {
                                    // On success the callback posts a PopBackState tagged with
                                    // FeedTabs.fmId and shows a toast. The try block catches
                                    // failures such as getActivity() returning null when the
                                    // result arrives after the fragment is gone.
                                    try {
                                        GA.getInstance().sendEvent(GA.UI_ACTIONS, "Feed from template added", feedModel.getName(), 0L);
                                        Logger.log("biaoa onApiResultOk");
                                        PopBackState popBackState = new PopBackState();
                                        popBackState.setFmId(FeedTabs.fmId);
                                        EventBus.getDefault().post(popBackState);
                                        Toast toast = Toast.makeText(getActivity(), FeedViewSlide.this.getActivity().getResources().getString(R.string.my_action_bar_feed_added), Toast.LENGTH_SHORT);
                                        toast.show();
                                    } catch (Exception e) {
                                        Logger.log("biaoa Exception " + e.getMessage());
                                    }
                                }
                                @Override
                                public void onApiResultFail() {
                                    Logger.log("biaoa onApiResultFail");
                                }
                            });

                            // break skips the criteria route below, so a template feed takes only
                            // the API route, and the switch still reports the item as handled.
                            break;
                        }

                        // A feed without a template has its criteria handed off in an event. The
                        // event has no destination feed, asks for an immediate commit and carries
                        // the feed roots given to this screen.
                        ShowCriteriaMoveFragment showCriteriaMoveFragment = new ShowCriteriaMoveFragment();
                        showCriteriaMoveFragment.getCriteriaModels().addAll(feedModel.getQuery().getCriterias());
                        showCriteriaMoveFragment.setDestinationFeedId(null);
                        showCriteriaMoveFragment.setImmediateCommit(true);
                        showCriteriaMoveFragment.setFeedRoots(feedRoots);
                        EventBus.getDefault().post(showCriteriaMoveFragment);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        oneFeedToolbar.setNavigationIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_keyboard_backspace_white_24dp));
        oneFeedToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopBackState popBackState = new PopBackState();
                // needSlideLeft marks this pop as one that should animate with a left slide.
                popBackState.setNeedSlideLeft(true);
                EventBus.getDefault().post(popBackState);
            }
        });

        // init pager
        initPager();


        super.onViewCreated(view, saved);
    }

    @Override
    public void onSaveInstanceState(final Bundle toSave) {
        // Saved under the same key that onCreate reads back.
        toSave.putString(FEED_KEY, feedId);
        super.onSaveInstanceState(toSave);
    }

    public String getFeedId() {
        return this.feedId;
    }

    public void setFeedId(final String feedId) {
        this.feedId = feedId;
    }

    public void initPager() {
        // A fresh adapter is built with the current feedId. initPager needs pager to be set, which
        // is why onViewCreated calls it after findViewById.
        pagerAdapter = new SlideTabsPagerAdapter(getChildFragmentManager(), this.feedId);
        pager.setAdapter(pagerAdapter);
        // Item 1 is the FeedView, so the screen opens on the feed with the BackFragment to its
        // left.
        pager.setCurrentItem(1);
    }

    public void setFeedRoots(FeedRoots feedRoots) {
        this.feedRoots = feedRoots;
    }

    @Override
    public boolean backPressed() {
        // Always reports the press as handled, leaving what going back does to the pager's doBack.
        pager.doBack();
        return true;
    }


    public class SlideTabsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The adapter's own copy of feedId, fixed at construction. A later setFeedId on the
         * fragment reaches the pages only after initPager builds a new adapter.
         */
        String feedId;

        public SlideTabsPagerAdapter(FragmentManager fm, String feedId) {
            super(fm);
            this.feedId = feedId;
        }

        /**
         * POSITION_NONE makes the pager treat every existing page as gone whenever
         * notifyDataSetChanged is called, so each page is rebuilt through getItem.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Position 0 is the BackFragment, and any other position, which getCount limits to 1, is a
         * FeedView. feedRoots is read from the outer fragment when a page is created, so a value
         * set before that point reaches the page.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment result = null;
            if (position == 0) {
                result = new BackFragment();
            } else {
                FeedView feedView = new FeedView();
                feedView.setCriteriaFeed(true);
                feedView.setFeedId(feedId);
                feedView.setFeedRoots(feedRoots);
                result = feedView;
            }
            return result;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

}

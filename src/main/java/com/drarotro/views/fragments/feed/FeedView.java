/*
 * Fragment that shows one feed's items in a RecyclerView, working with the shared FeedComposer
 * singleton and the default EventBus. onViewCreated restores state, registers for events, wires
 * swipe-to-refresh and an endless-scroll listener, then either shows a loading overlay and
 * requests data or renders at once. HaveComposedFeedEvent and HaveOneFreshFeedEvent replies for
 * this feedId lead to renderFeed, which creates or refreshes the adapter and clears
 * loadingInProgress so the scroll listener may ask for another page. The registration made in
 * onViewCreated is undone in onDestroyView, and onDestroy releases the adapter and rows and posts
 * a deregistration event for this feed.
 */
package com.drarotro.views.fragments.feed;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.drarotro.R;
import com.drarotro.common.FeedIdProvider;
import com.drarotro.common.GA;
import com.drarotro.common.Helper;
import com.drarotro.common.Logger;
import com.drarotro.common.TemplateIdProvider;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.api.ApiQuery;
import com.drarotro.enums.FeedRoots;
import com.drarotro.events.DeRegisterEventBusFeedItemEvent;
import com.drarotro.events.HaveComposedFeedEvent;
import com.drarotro.events.HaveOneFreshFeedEvent;
import com.drarotro.events.NeedAllFreshFeedsEvent;
import com.drarotro.events.NeedNextDataEvent;
import com.drarotro.events.NeedOneFreshFeedEvent;
import com.drarotro.events.StartPeriodicallyAskingForDocsEvent;
import com.drarotro.models.FeedModel;
import com.drarotro.views.blocks.RssWaitPosts;
import com.drarotro.views.fragments.article.Clearable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FeedView extends Fragment implements FeedIdProvider, TemplateIdProvider {
    private static final String FEED_ID = "feedId";
    private static final String CRITERIAS_FEED = "criteriaFeed";
    private static final String CUR_SCROLL_POS = "curScrollPos";
    /**
     * Static, so shared by every FeedView; each onViewCreated overwrites it with 10dp converted to
     * pixels.
     */
    private static int switcherLowMargin = 0;
    public RecyclerView recyclerView;
    ValueAnimator animatorSwitcher;
    int switcherOffcet;
    boolean switcherDisplayedByActionBar = false;
    RssWaitPosts rssWaitPosts;
    private SwipeRefreshLayout feedViewSwipeToRefresh;
    private RelativeLayout feedViewTopLayout;
    private int padding;
    private LinearLayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private FeedItemAdapter adapter;
    private boolean gaWasSend = false;
    /**
     * Page-request guard: set true in onViewCreated and needNextData, set false at the end of
     * renderFeed; while true the scroll listener asks for nothing.
     */
    private boolean loadingInProgress = false;
    private String feedId;
    /**
     * Scroll position restored from saved state; it is applied only once, when renderFeed first
     * creates the adapter.
     */
    private int position = 0;
    private int positionInTabs;
    private List<String> criterias = new ArrayList<>();
    /**
     * Chooses in onFeedRefresh whether a pull-to-refresh asks for all feeds or only this one.
     */
    private boolean criteriaFeed = false;
    private FeedRoots feedRoots;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.feed_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        switcherLowMargin = Helper.pxFromDp(10, getActivity());
        if (getPositionInTabs() == 0) {}

        // Saved state is read only when no feedId was set before creation, so a feedId given
        // through setFeedId by the pager adapter wins over the bundle.
        if (feedId == null && savedInstanceState != null) {
            Set<String> keys = savedInstanceState.keySet();
            for (String k : keys) {
            }
            if (savedInstanceState.keySet().contains(FEED_ID)) {
                feedId = savedInstanceState.getString(FEED_ID);
            }
            if (savedInstanceState.keySet().contains(CUR_SCROLL_POS)) {
                position = savedInstanceState.getInt(CUR_SCROLL_POS);
            }
            if (savedInstanceState.keySet().contains(CRITERIAS_FEED)) {
                criteriaFeed = savedInstanceState.getBoolean(CRITERIAS_FEED);
            }

        }
        // Registered before any data request below, so replies posted for this feed reach the
        // onEvent handlers; onDestroyView unregisters.
        EventBus.getDefault().register(this);
        // Blocks page requests from the scroll listener until renderFeed first completes.
        loadingInProgress = true;
        recyclerView = (RecyclerView) getView().findViewById(R.id.feedViewRecycle);
        feedViewTopLayout = (RelativeLayout) getView().findViewById(R.id.feedViewTopLayout);
        feedViewSwipeToRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.feedViewSwipeToRefresh);

        feedViewSwipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.log("otaisad onRefresh");
                // The spinner is hidden at once; new data arrives later through the event
                // handlers, not through this callback.
                feedViewSwipeToRefresh.setRefreshing(false);
                onFeedRefresh();
            }
        });

        // One span with orientation 1 (vertical) gives a single column; the linear and grid
        // managers built next are never attached here.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, 1);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        padding = Helper.pxFromDp(5, getActivity());
        int loadMoreGap = Helper.pxFromDp(70, getActivity());
        // The decorator gets a 5dp item padding and a 70dp load-more gap, both converted to
        // pixels, plus this feedId.
        FeedItemsDecorator itemDecorator = new FeedItemsDecorator(padding, loadMoreGap, feedId);
        recyclerView.addItemDecoration(itemDecorator);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls are checked; upward or horizontal-only scrolls never
                // request pages.
                if (dy > 0) {
                    // Example: 20 items, 6 visible, first visible 13 gives 13 + 6 = 19 > 18, so a
                    // page is requested; with first visible 12 the sum is 18 and nothing happens.
                    int visibleItemCount = staggeredGridLayoutManager.getChildCount();
                    int totalItemCount = staggeredGridLayoutManager.getItemCount();
                    // With a single span, index 0 is the first visible position of the only
                    // column.
                    int firstVisibleItem = staggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0];
                    // near the end of the list: ask for the next page
                    if (totalItemCount > visibleItemCount && ((firstVisibleItem + visibleItemCount) > totalItemCount - 2)) {
                        ApiQuery apiQuery = FeedComposer.getInstance().getCurrentApiQuery(feedId);
                        boolean endReached = apiQuery.isEndReached();

                        // A page is requested only while the query still has pages, no load is
                        // pending, and the composer already holds composed items for this feed.
                        if (!endReached && !loadingInProgress && FeedComposer.getInstance().getComposedFeedItems().get(feedId) != null) {
                            needNextData();
                        }
                    }
                }
            }
        });

        // A feed flagged for cycled reloads gets a LOADING overlay and a fresh query; otherwise
        // the items the composer already holds are shown right away.
        if (FeedComposer.getInstance().isFeedNeedCycledReloads(feedId)) {
            displayWait(RssWaitPosts.Type.LOADING);
            reloadRssData();
        } else {
            renderFeed();
        }
    }

    /**
     * Setting the flag before posting means repeated onScrolled calls send one NeedNextDataEvent
     * until renderFeed clears the flag again.
     */
    private void needNextData() {
        if (!loadingInProgress) {


            loadingInProgress = true;
            NeedNextDataEvent event = new NeedNextDataEvent();
            event.setFeedId(feedId);
            // Any exception from the analytics call, including one from a missing feed model, is
            // swallowed so the page request is still posted.
            try {
                GA.getInstance().sendEvent(GA.UI_ACTIONS, "Feed scrolled", FeedComposer.getInstance().getFeedModelById(feedId).getName(), 0L);
            } catch (Exception e) {
            }
            EventBus.getDefault().post(event);
        }
    }

    /**
     * More than one composed item means there is content, so cycling is switched off and an INFORM
     * overlay shown; with zero or one item, or none composed, the feed is flagged for cycled
     * reloads, a LOADING overlay shown and a query issued.
     */
    public void onEvent(StartPeriodicallyAskingForDocsEvent startPeriodicallyAskingForDocsEvent) {
        if (startPeriodicallyAskingForDocsEvent.getFeedId().equals(feedId)) {
            FeedComposer.getInstance().getFeedModelById(feedId);
            if (FeedComposer.getInstance().getComposedFeedItems().get(feedId) != null && FeedComposer.getInstance().getComposedFeedItems().get(feedId).size() > 1) {
                //Inform
                FeedComposer.getInstance().setFeedNeedCycledReloads(feedId, false);
                displayWait(RssWaitPosts.Type.INFORM);
            } else {
                //loading
                FeedComposer.getInstance().setFeedNeedCycledReloads(feedId, true);
                displayWait(RssWaitPosts.Type.LOADING);

                reloadRssData();
            }
        }

    }

    /**
     * Any current overlay is detached first, so at most one RssWaitPosts from this fragment sits
     * in feedViewTopLayout; its cancel button stops cycled reloads for this feed and detaches it.
     */
    public void displayWait(RssWaitPosts.Type wtype) {
        //remove wait if any
        if (rssWaitPosts != null) {
            ViewGroup parent = (ViewGroup) rssWaitPosts.getParent();
            if (parent != null) {
                parent.removeView(rssWaitPosts);
            }
        }
        rssWaitPosts = new RssWaitPosts(getActivity());
        rssWaitPosts.setType(wtype);
        rssWaitPosts.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, which turns the centering rule on.
        param.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        rssWaitPosts.setLayoutParams(param);
        feedViewTopLayout.addView(rssWaitPosts);
        rssWaitPosts.getCancellButt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedComposer.getInstance().setFeedNeedCycledReloads(feedId, false);
                removeWait();
            }
        });
    }

    /**
     * Detaches the overlay but keeps the reference; with no overlay, or one already detached, it
     * does nothing.
     */
    public void removeWait() {
        if (rssWaitPosts != null) {
            ViewGroup parent = (ViewGroup) rssWaitPosts.getParent();
            if (parent != null) {
                parent.removeView(rssWaitPosts);
            }
        }
    }

    /**
     * Called from onViewCreated, from the start-asking event handler and from the delayed retry
     * below; each call sends a query holding only this feed's model.
     */
    public void reloadRssData() {
        FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
        List<FeedModel> feedModels = new ArrayList<>();
        feedModels.add(feedModel);
        FeedComposer.getInstance().getSomeFeedsQueryApiCall(feedModels, true, true);
    }

    /**
     * Events for other feeds are ignored. During cycled reloads the feed renders only once more
     * than one item is composed; otherwise a new query follows after 3150 ms, so polling repeats
     * through this handler until enough items arrive or cycling is switched off. Example: 1 item
     * gives a retry, 2 items remove the overlay, stop cycling and render.
     */
    public void onEvent(HaveComposedFeedEvent haveComposedFeedEvent) {
        if (this.feedId != null && this.feedId.equals(haveComposedFeedEvent.getFeedId())) {
            if (FeedComposer.getInstance().isFeedNeedCycledReloads(feedId)) {
                if (FeedComposer.getInstance().getComposedFeedItems().get(feedId).size() > 1) {
                    removeWait();
                    FeedComposer.getInstance().setFeedNeedCycledReloads(feedId, false);
                    renderFeed();
                } else {
                    // not enough items yet: poll again later
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloadRssData();
                        }
                    }, 3150);

                }
            } else {
                renderFeed();
            }
        }
    }

    public void handleLoadMore() {
        if (FeedComposer.getInstance().getCurrentApiQuery(feedId) != null && FeedComposer.getInstance().getCurrentApiQuery(feedId).isEndReached()) {
        }
    }

    public void onEvent(HaveOneFreshFeedEvent haveOneFreshFeedEvent) {
        if (feedId.equals(haveOneFreshFeedEvent.getFeedId())) {
            renderFeed();
        }
    }


    /**
     * The first call creates the adapter for this feed and jumps to the restored position; later
     * calls reattach the adapter if it was detached, refresh every row, and jump to the top when
     * the current query's page is 0. An empty adapter hides the list with alpha 0. The flag
     * cleared at the end lets the scroll listener request the next page.
     */
    @SuppressLint("NewApi")
    public void renderFeed() {
        handleLoadMore();

        if (adapter == null) {
            adapter = new FeedItemAdapter(feedId);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(position);
        } else {
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();

            if (FeedComposer.getInstance().getCurrentApiQuery(feedId).getApiPage().getPage() == 0)
                recyclerView.scrollToPosition(0);
        }
        if (adapter.getItemCount() < 1) {
            recyclerView.setAlpha(0f);
        } else {
            recyclerView.setAlpha(1f);
        }

        loadingInProgress = false;
    }

    public void setFeedId(String feedId) {
        Logger.log("ddd9 setFeedId feedId=" + feedId);

        this.feedId = feedId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        if (criteriaFeed) {
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Pairs each registration made in onViewCreated with one unregister, so a recreated view can
     * register again.
     */
    @Override
    public void onDestroyView() {
        Logger.log("ddd9 lifecycle");
        EventBus.getDefault().unregister(this);

        super.onDestroyView();


    }

    /**
     * Releases the adapter and every visible child that implements Clearable, then posts a
     * DeRegisterEventBusFeedItemEvent carrying this feedId before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        Logger.log("ddd9 lifecycle");
        criterias = null;


        if (adapter != null) {
            adapter.clearAll();
            adapter = null;
        }
        if (recyclerView != null) {
            int cn = recyclerView.getChildCount();
            for (int i = 0; i < cn; i++) {
                if (recyclerView.getChildAt(i) instanceof Clearable) {
                    Clearable clearable = (Clearable) recyclerView.getChildAt(i);
                    clearable.clearAll();
                }
            }
        }

        Logger.log("gotpad");
        DeRegisterEventBusFeedItemEvent fe = new DeRegisterEventBusFeedItemEvent();
        fe.setFeedId(feedId);
        EventBus.getDefault().post(fe);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Writes the feedId, a scroll position and the criteria flag under the same keys onViewCreated
     * reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.log("ghj9 ");
        int pos = 0;
        if (recyclerView != null) {
            ;
        }

        Logger.log("ghj9 position=" + pos + " feedId=" + feedId);
        position = pos;
        outState.putString(FEED_ID, feedId);
        outState.putInt(CUR_SCROLL_POS, pos);
        outState.putBoolean(CRITERIAS_FEED, criteriaFeed);

        super.onSaveInstanceState(outState);
    }


    public String getFeedId() {
        return feedId;
    }


    /**
     * Criteria feeds refresh only themselves with a NeedOneFreshFeedEvent carrying this feedId;
     * other feeds post NeedAllFreshFeedsEvent, which carries no id.
     */
    public void onFeedRefresh() {
        if (!criteriaFeed) {
            NeedAllFreshFeedsEvent event = new NeedAllFreshFeedsEvent();
            EventBus.getDefault().post(event);
        } else {
            NeedOneFreshFeedEvent event = new NeedOneFreshFeedEvent();
            event.setFeedId(feedId);
            EventBus.getDefault().post(event);
        }

    }

    public boolean isCriteriaFeed() {
        return criteriaFeed;
    }

    public void setCriteriaFeed(boolean criteriaFeed) {
        this.criteriaFeed = criteriaFeed;
    }

    public List<String> getCriterias() {
        return criterias;
    }

    public void setCriterias(List<String> criterias) {
        this.criterias = criterias;
    }

    @Override
    public String getCurrentFeedId() {
        Logger.log("goaopm feedId=" + feedId);
        return feedId;
    }

    public int getPositionInTabs() {
        return positionInTabs;
    }

    public void setPositionInTabs(int positionInTabs) {
        this.positionInTabs = positionInTabs;
    }

    @Override
    public String getCurrentTemplateId() {
        return null;

    }

    public FeedRoots getFeedRoots() {
        return feedRoots;
    }

    public void setFeedRoots(FeedRoots feedRoots) {
        this.feedRoots = feedRoots;
    }
}

/*
 * Runs the main feed screen: a ViewPager of feeds with a tab strip above it, an app bar whose
 * colour follows the selected page, a left navigator drawer and a right add drawer. The order of
 * feeds comes from FeedComposer's tab map, and MapsHelper turns feed ids into page positions and
 * positions back into ids. onCreate picks the starting position, onViewCreated finds the views and
 * sets up listeners, then reDrawPager builds the adapter and the tabs. EventBus events close or
 * open drawers, rebuild the pager when the feed list changes and jump to a feed. The selected feed
 * id is written to SettingsProvider on page change, on view creation and when state is saved.
 */
package com.drarotro.views.fragments.feed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drarotro.R;
import com.drarotro.common.BackHandlerFragment;
import com.drarotro.common.ColorsPalette;
import com.drarotro.common.DrawerArrowDrawable;
import com.drarotro.common.FeedIdProvider;
import com.drarotro.common.GA;
import com.drarotro.common.Helper;
import com.drarotro.common.ImageUpdateProgressHelper;
import com.drarotro.common.Logger;
import com.drarotro.common.MapsHelper;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.FeedComposer;
import com.drarotro.events.FeedSelectedEvent;
import com.drarotro.events.FeedsListChangedEvent;
import com.drarotro.events.GoToFeedEvent;
import com.drarotro.events.GotReferrerEvent;
import com.drarotro.events.HideDrawerEvent;
import com.drarotro.events.NeedAllFreshFeedsEvent;
import com.drarotro.events.ShowDrawerEvent;
import com.drarotro.models.FeedModel;
import com.drarotro.views.blocks.AddNav;
import com.drarotro.views.blocks.CustomTab;
import com.drarotro.views.blocks.Navigator;
import com.drarotro.views.blocks.TabsPopupMenu;
import com.drarotro.views.customs.MyFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class FeedTabs extends MyFragment implements FeedIdProvider, BackHandlerFragment {

    public static final String TAG = "FeedTabsFm";

    /**
     * Bundle key for the feed id saved in onSaveInstanceState. onCreate turns it back into a page
     * position through the current tab map, so the same feed is restored even if its index has
     * changed.
     */
    public static final String CUR_FEEDID = "curFeedId";
    public static final String CUR_ITEM = "cur_item";
    public static final String ADD_TAB_FEEDID = "add_tab";
    public static int fmId;
    DrawerLayout mainActivityDrawerLayout;
    Navigator feedTabsNavigator;
    AddNav addNav;
    ViewPager pager;
    FeedViewPagerAdapter pagerAdapter;
    int padding;
    AppBarLayout feedTabsAppBarLayout;
    private TabLayout feedTabsTabsLayout;
    private Toolbar feedTabsToolbar;
    private DrawerArrowDrawable drawerArrowDrawable;
    /**
     * Last slide offset of a drawer, from 0 closed to 1 open, passed to the arrow icon while the
     * left drawer moves.
     */
    private float offset;
    /**
     * Arrow direction for the icon; it only switches when a drawer is almost fully open or almost
     * fully closed.
     */
    private boolean flipped;
    private String curFeedId;
    private String pushArticleId;
    private String pushFeedId;
    private boolean skipInitialProgressBar;
    /**
     * Track which drawer is open so onSaveInstanceState can store it and onViewCreated can reopen
     * it after the fragment is recreated.
     */
    boolean feedTabsnavigatorOpened = false;
    boolean addNavnavigatorOpened = false;
    /**
     * Index of the page to show; reDrawPager passes it to the adapter and to setCurrentItem.
     */
    int position = 0;
    boolean pausePageChangeHandler;


    @Override
    public void onCreate(Bundle saved) {
        // Later sources override earlier ones: the stored selection, then a push feed id set
        // before onCreate, then saved state. For example, after rotation the saved feed id wins
        // even if a push feed id is also set.
        Logger.log("bopal onCreate Feedtabs");
        Logger.log("lifecycle");
        String oldFeed = SettingsProvider.getInstance().getSelectedFeedId();
        if (oldFeed != null && oldFeed.length() > 0) {
            position = getPosByFeedId(oldFeed);
        }
        if (pushFeedId != null && pushFeedId.length() > 0) {
            position = getPosByFeedId(pushFeedId);
        }
        Logger.log("cur pos " + " I position= " + position + " oldFeed=" + oldFeed);
        if (saved != null) {
            String curFeedId = saved.getString(CUR_FEEDID);
            position = getPosByFeedId(curFeedId);
            feedTabsnavigatorOpened = saved.getBoolean("feedTabsnavigatorOpened");
            addNavnavigatorOpened = saved.getBoolean("addNavnavigatorOpened");
        }
        // The event bus registration here is paired with the unregister in onDestroy, not with the
        // view lifecycle.
        super.onCreate(saved);
        EventBus.getDefault().register(this);
        Logger.log("cur pos " + " II position= " + position);
    }

    /**
     * Returns 0 for a null id, so a missing saved id falls back to the first tab.
     */
    private int getPosByFeedId(String curFeedId) {
        int pos = 0;
        Logger.log("cur pos ");
        if (curFeedId != null) {
            pos = MapsHelper.getKeyPosition(curFeedId, FeedComposer.getInstance().getFeedsListTabs());
        }
        return pos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("lifecycle");

        View view = inflater.inflate(R.layout.feed_tabs,
                container, false);
        return view;

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.log("lifecycle");

        mainActivityDrawerLayout = (DrawerLayout) view.findViewById(R.id.mainActivityDrawerLayout);
        feedTabsNavigator = (Navigator) view.findViewById(R.id.feedTabsNavigator);
        addNav = (AddNav) view.findViewById(R.id.feedTabsAddNav);
        feedTabsTabsLayout = (TabLayout) view.findViewById(R.id.feedTabsTabsLayout);
        feedTabsAppBarLayout = (AppBarLayout) view.findViewById(R.id.feedTabsAppBarLayout);
        feedTabsToolbar = (Toolbar) view.findViewById(R.id.feedTabsToolbar);
        pager = (ViewPager) view.findViewById(R.id.pager);
        feedTabsToolbar.inflateMenu(R.menu.feed_tabs_toolbar_menu);
        // The drawer arrow icon is drawn in white and animated from the left drawer's slide offset
        // in the drawer listener below.
        drawerArrowDrawable = new DrawerArrowDrawable(getResources());
        drawerArrowDrawable.setStrokeColor(Color.WHITE);
        feedTabsToolbar.setNavigationIcon(drawerArrowDrawable);
        feedTabsToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivityDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });
        controlTabColor(position, true);
        feedTabsToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.feed_tabs_add:
                        // The add drawer is locked closed for swiping, but openDrawer still opens
                        // it from the menu.
                        mainActivityDrawerLayout.openDrawer(Gravity.RIGHT);
                        return true;
                    case R.id.feed_tabs_more:
                        Logger.log("goladv article_menu_more");
                        // The popup is anchored to the toolbar's menu item view, which only exists
                        // once the menu has been inflated and laid out.
                        TabsPopupMenu tabsPopupMenu = new TabsPopupMenu(getActivity(), getView().findViewById(R.id.feed_tabs_more));

                        tabsPopupMenu.show();
                        return true;
                    default:
                        return false;
                }
            }
        });


        // Reads the id from the pager's current item; before reDrawPager sets the adapter this
        // reflects the pager's default item, not position.
        String curFeedId = getCurrentFeedId();
        SettingsProvider.getInstance().setSelectedFeedId(curFeedId);

        // Locking the right drawer closed stops users from swiping it open; it is unlocked only
        // while open, in onDrawerOpened.
        mainActivityDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, addNav);


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set to true when the user starts dragging and cleared by either resetDate callback.
            private boolean needReset = false;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Expanding the app bar keeps the tabs visible whenever the page changes, even if
                // the previous list had scrolled them away.
                feedTabsAppBarLayout.setExpanded(true);

                String curFeedId = MapsHelper.getKeyByPosition(position,
                        FeedComposer.getInstance().getFeedsListTabs());
                Logger.log("oyuamfg curFeedId=" + curFeedId);
                controlTabColor(position, false);
                Logger.log("utatpoai needReset = " + needReset + " selected page curFeedId=" + curFeedId);
                // Calls resetDate for the newly shown feed; both success and failure clear
                // needReset.
                FeedComposer.getInstance().resetDate(curFeedId, true, new FeedComposer.HaveApiResults() {
                    @Override
                    public void onApiResultOk() {
                        needReset = false;
                    }

                    @Override
                    public void onApiResultFail() {
                        needReset = false;
                    }
                });


                SettingsProvider.getInstance().setSelectedFeedId(curFeedId);
                FeedSelectedEvent feedSelectedEvent = new FeedSelectedEvent();
                feedSelectedEvent.setFeedId(curFeedId);
                EventBus.getDefault().post(feedSelectedEvent);

                // Uses the pager's current item for analytics; the try block swallows any
                // exception, including a null model for that position, so analytics can't break
                // page switching.
                int pos = pager.getCurrentItem();
                try {
                    Logger.log("GoogleAnalytics onPageChangeListener");
                    FeedModel feedModel = MapsHelper.getValeuByPosition(pos, FeedComposer.getInstance().getFeedsListTabs());
                    GA.getInstance().sendView("Feed Screen");
                    GA.getInstance().sendEvent(GA.UI_ACTIONS, "Feed loaded", feedModel.getName(), 0L);
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only a drag by the user counts; settling and idle states leave needReset as it
                // is.
                if (state == android.support.v4.view.ViewPager.SCROLL_STATE_DRAGGING) {
                    needReset = true;
                }
            }
        });


        // desired drawer width depending on screen size
        int desiredWidth = (int) (getResources().getDisplayMetrics().widthPixels / 1.5);
        int desiredWidthInDp = (int) Helper.dpFromPx(desiredWidth, getActivity());
        Logger.log("clas desiredWidth=" + desiredWidth);
        Logger.log("clas desiredWidthInDp=" + desiredWidthInDp);
        if (desiredWidthInDp > 240) {
            Logger.log("clas desiredWidthInDp>100");
            desiredWidth = Helper.pxFromDp(240.0F, getActivity());
            Logger.log("clas desiredWidth=" + desiredWidth);
        }
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) feedTabsNavigator.getLayoutParams();

        // set left drawer open after rotation
        if (feedTabsnavigatorOpened) {
            mainActivityDrawerLayout.openDrawer(Gravity.LEFT);
            feedTabsNavigator.renderFeedTabs();
        }

        if (addNavnavigatorOpened) {
            mainActivityDrawerLayout.openDrawer(Gravity.RIGHT);
        }

        mainActivityDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                offset = slideOffset;
                // The 0.995 and 0.005 thresholds give hysteresis: in between, flipped keeps its
                // last value, so the arrow flips only at the ends of a slide.
                if (slideOffset >= .995) {
                    flipped = true;
                } else if (slideOffset <= .005) {
                    flipped = false;
                }
                // only the left drawer animates the arrow icon
                if (drawerView == feedTabsNavigator) {
                    drawerArrowDrawable.setFlip(flipped);
                    drawerArrowDrawable.setParameter(offset);
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Logger.log("npaoc Opened");
                // Sent for either drawer, before checking which one opened.
                GA.getInstance().sendEvent(GA.UI_ACTIONS, "Navigation opened", "", 0L);
                if (drawerView == feedTabsNavigator) {
                    Logger.log("hyql opened feedTabsNavigator");
                    feedTabsnavigatorOpened = true;
                    feedTabsNavigator.clearOldEditions();
                } else if (drawerView == addNav) {
                    addNavnavigatorOpened = true;
                    // Unlocked while open so the user can swipe the add drawer closed.
                    mainActivityDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, addNav);
                    Logger.log("hyql opened addNav");
                }

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Logger.log("npaoc closed");
                if (drawerView == feedTabsNavigator) {
                    Logger.log("hyql closed feedTabsNavigator");
                    feedTabsnavigatorOpened = false;
                    // Closing the navigator commits its edits, clears old editions and leaves edit
                    // mode, so edit mode does not survive a close.
                    feedTabsNavigator.commitChanges();
                    feedTabsNavigator.clearOldEditions();
                    feedTabsNavigator.setEditMode(false);
                } else if (drawerView == addNav) {
                    addNavnavigatorOpened = false;
                    addNav.hideKeyboard();
                    // Hides the keyboard and locks the add drawer closed again, returning it to
                    // the state set in onViewCreated.
                    mainActivityDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, addNav);
                    Logger.log("hyql opened addNav");
                }
            }


        });

        Logger.log("cur pos = " + position);
        // Initial build uses the position chosen in onCreate instead of reading the pager.
        reDrawPager(true);

        //initial comand, that must run only one time on app  open
        if (SettingsProvider.getInstance().isRefreshOnStart()) {
            Logger.log("bopal RefreshOnStart");
            Logger.log("bopal skipProgressBar = " + skipInitialProgressBar);
            Handler mHandler = new Handler();
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!SettingsProvider.getInstance().isFirstStartFreshArticlesAsked()) {
                        Logger.log("stiplea9 FeedTabs  NeedAllFreshFeedsEvent");
                        SettingsProvider.getInstance().setFirstStartFreshArticlesAsked(true);
                        NeedAllFreshFeedsEvent needAllFreshFeedsEvent = new NeedAllFreshFeedsEvent();
                        // Asks for fresh articles without updating the feeds list; whether a
                        // progress bar shows comes from skipInitialProgressBar, set from outside
                        // before the view is created.
                        needAllFreshFeedsEvent.setNeedUpdateFeeds(false);
                        needAllFreshFeedsEvent.setSkipProgressBar(skipInitialProgressBar);
                        EventBus.getDefault().post(needAllFreshFeedsEvent);
                    }
                }
            };
            mHandler.postDelayed(mRunnable, 230);

        }

        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Sets the app bar to the palette colour for a page index, at once or over a 350 ms ARGB fade
     * from the current colour. The app bar background must be a ColorDrawable, or the cast throws
     * ClassCastException.
     */
    public void controlTabColor(int position, boolean skipAnim) {
        int colorFrom = ((ColorDrawable) feedTabsAppBarLayout.getBackground()).getColor();
        int colorTo = ColorsPalette.getColorForPosition(position);
        if (skipAnim) {
            feedTabsAppBarLayout.setBackgroundColor(colorTo);
        } else {

            // ArgbEvaluator blends each colour channel, so the fade passes through intermediate
            // colours instead of jumping.
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(350); // milliseconds
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    feedTabsAppBarLayout.setBackgroundColor((int) animator.getAnimatedValue());
                }
            });
            colorAnimation.start();
        }
    }

    /**
     * Closes whichever drawer is open.
     */
    public void onEvent(HideDrawerEvent hideDrawerEvent) {
        Logger.log("npaoc onEvent");
        mainActivityDrawerLayout.closeDrawers();
    }

    /**
     * Closes any open drawer first, so only the requested one ends up open. The feed id is set on
     * the add drawer before it opens, whichever side is requested.
     */
    public void onEvent(ShowDrawerEvent showDrawerEvent) {
        Logger.log("npaoc onEvent");
        mainActivityDrawerLayout.closeDrawers();
        if (showDrawerEvent.isDisplayKeyboard()) addNav.displayKeyboard();
        addNav.setFeedId(showDrawerEvent.getFeedId());
        mainActivityDrawerLayout.openDrawer(showDrawerEvent.getGravity());
    }

    public void onEvent(FeedsListChangedEvent event) {
        Logger.log("fopadq FeedsListChangedEvent");
        // Passing false makes reDrawPager keep the page the user is on, not the position from
        // onCreate.
        reDrawPager(false);

    }

    /**
     * Rebuilds the tab strip from the pager's adapter. With zero or one page the strip is hidden;
     * otherwise every tab gets a long-click menu and a fresh CustomTab.
     */
    public void handleTabsChange() {
        // first of all we need reset all customTabs cached data i by remove all badges
        if (feedTabsTabsLayout.getTabCount() > 0) {
            for (int i = 0; i < feedTabsTabsLayout.getTabCount(); i++) {
                TabLayout.Tab tab = feedTabsTabsLayout.getTabAt(i);
                if (tab.getCustomView() != null) {
                    CustomTab customTab = (CustomTab) tab.getCustomView();
                    customTab.clearAll();
                }
            }
        }


        // getAdapter must not be null here; reDrawPager sets it before calling this.
        if (pager.getAdapter().getCount() > 1) {
            feedTabsTabsLayout.setVisibility(View.VISIBLE);
            Logger.log("fopadq 1 pager.getCurrentItem()=" + pager.getCurrentItem());
            feedTabsTabsLayout.setupWithViewPager(pager);
            Logger.log("fopadq feedTabsTabsLayout.getSelectedTabPosition()=" + feedTabsTabsLayout.getSelectedTabPosition());
            Logger.log("fopadq 2 pager.getCurrentItem()=" + pager.getCurrentItem());
            // Relies on the TabLayout's first child being the LinearLayout that holds one view per
            // tab, in the same order as the tab map.
            LinearLayout tabStrip = ((LinearLayout) feedTabsTabsLayout.getChildAt(0));

            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // The model is read once per tab and kept in the listener, so the menu targets the
                // feed at that index when the tabs were built.
                final FeedModel feedModel = MapsHelper.getValeuByPosition(i, FeedComposer.getInstance().getFeedsListTabs());
                tabStrip.getChildAt(i).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Logger.log("otalsdas v=" + v.getClass());
                        FeedPopupMenu feedPopupMenu = new FeedPopupMenu(getActivity(), v, feedModel.get_id());

                        feedPopupMenu.show();
                        // Returning false lets the tab's other handlers still see the long press.
                        return false;
                    }
                });
            }

            for (int i = 0; i < feedTabsTabsLayout.getTabCount(); i++) {

                TabLayout.Tab tab = feedTabsTabsLayout.getTabAt(i);
                CustomTab customTab = new CustomTab(getActivity());
                ViewGroup tabLayout = (ViewGroup) (((ViewGroup) feedTabsTabsLayout.getChildAt(0))).getChildAt(i);
                // Padding is removed from the tab's own container so the custom view fills it.
                tabLayout.setPadding(0, 0, 0, 0);
                tab.setCustomView(customTab);
                updateCustomTabForPosition(i, customTab);

            }


        } else {
            feedTabsTabsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the adapter and tabs, then selects position. A later call first saves the pager's
     * current item, because a new adapter would otherwise lose the user's page.
     */
    public void reDrawPager(boolean initialCall) {
        if (initialCall == false) {
            position = pager.getCurrentItem();
        }

        Logger.log("fopadq reDrawPager position=" + position);
        pagerAdapter = new FeedViewPagerAdapter(getChildFragmentManager(), position);
        pager.setAdapter(pagerAdapter);

        handleTabsChange();
        // Called after handleTabsChange so the tab strip built from the new adapter shows the same
        // selection.
        pager.setCurrentItem(position);

    }

    public void onEvent(GotReferrerEvent gotReferrerEvent) {
        Logger.log("mpale onEvent GotReferrerEvent");
        handleReferrer();
    }


    /**
     * Only logs the referrer flag and value from SettingsProvider; it changes no state.
     */
    public void handleReferrer() {
        Logger.log("mpale onEvent SettingsProvider.getInstance().isBroadcastedReferrerHandled()=" + SettingsProvider.getInstance().isBroadcastedReferrerHandled()
                + "   SettingsProvider.getInstance().getBroadcastedReferrer()="
                + SettingsProvider.getInstance().getBroadcastedReferrer());


    }

    public void onEvent(GoToFeedEvent goToFeedEvent) {
        Logger.log("fopadq GoToFeedEvent");
        // A null id or an id that is not a key in the tab map leaves the page unchanged.
        if (goToFeedEvent.getFeedId() != null) {
            Logger.log("ypuasd FeedId()!=null");
            if (FeedComposer.getInstance().getFeedsListTabs().containsKey(goToFeedEvent.getFeedId())) {
                curFeedId = goToFeedEvent.getFeedId();
                Logger.log("ypuasd curFeedId=" + curFeedId);
                position = MapsHelper.getKeyPosition(curFeedId, FeedComposer.getInstance()
                        .getFeedsListTabs());
                Logger.log("ypuasd position=" + position);
                // Selecting a new page triggers onPageSelected, which saves the feed, recolours
                // the app bar and posts FeedSelectedEvent.
                pager.setCurrentItem(position);
                Logger.log("ypuasd pager=" + pager);
            }
        }
        // resume image loading and progress updates that may have been paused
        ImageLoader.getInstance().resume();
        ImageUpdateProgressHelper.setPausePogressUpdate(false);
    }

    // update tab title and counter
    public void updateCustomTabForPosition(int pos, CustomTab customTab) {

        String feedId = MapsHelper.getKeyByPosition(pos, FeedComposer.getInstance().getFeedsListTabs());
        FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
        Logger.log("topayad feedModel= " + feedModel.getName());
        customTab.setPosition(pos);
        customTab.setText(feedModel.getName());
        customTab.setFeedId(feedModel.get_id());
        customTab.renderCount();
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistered before the drawers are cleared so no event reaches views being torn down.
        EventBus.getDefault().unregister(this);
        Logger.log("count");
        // Null checks cover a fragment destroyed before onViewCreated found the views.
        if (feedTabsNavigator != null) {
            feedTabsNavigator.clearAll();
        }
        if (addNav != null) {
            addNav.clearAll();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {

        // Saves the feed id instead of the page index, and also stores it as the selected feed for
        // the next start.
        String curFeedId = getCurrentFeedId();
        toSave.putString(CUR_FEEDID, curFeedId);
        SettingsProvider.getInstance().setSelectedFeedId(curFeedId);
        toSave.putBoolean("feedTabsnavigatorOpened", feedTabsnavigatorOpened);
        toSave.putBoolean("addNavnavigatorOpened", addNavnavigatorOpened);
        super.onSaveInstanceState(toSave);
    }

    /**
     * Always derives the id from the pager's current item and overwrites curFeedId, so a value
     * given to setCurFeedId lasts only until the next call.
     */
    public String getCurFeedId() {

        int curPos = pager.getCurrentItem();
        String feedId = MapsHelper.getKeyByPosition(curPos, FeedComposer.getInstance().getFeedsListTabs());
        curFeedId = feedId;
        return curFeedId;
    }

    public void setCurFeedId(String curFeedId) {
        this.curFeedId = curFeedId;
    }

    @Override
    public String getCurrentFeedId() {
        return getCurFeedId();
    }

    public String getPushArticleId() {
        return pushArticleId;
    }

    public void setPushArticleId(String pushArticleId) {
        this.pushArticleId = pushArticleId;
    }

    public String getPushFeedId() {
        return pushFeedId;
    }

    public void setPushFeedId(String pushFeedId) {
        this.pushFeedId = pushFeedId;
    }

    public boolean isSkipInitialProgressBar() {
        return skipInitialProgressBar;
    }

    public void setSkipInitialProgressBar(boolean skipInitialProgressBar) {
        this.skipInitialProgressBar = skipInitialProgressBar;
    }

    /**
     * Returns true only when a drawer was open and has been closed; otherwise the caller handles
     * the back press.
     */
    @Override
    public boolean backPressed() {
        boolean backHandled = false;
        Logger.log("npaoc backPressed");
        Logger.log("npaoc mainActivityDrawerLayout.isDrawerOpen(Gravity.LEFT)=" + mainActivityDrawerLayout.isDrawerOpen(Gravity.LEFT));
        Logger.log("npaoc mainActivityDrawerLayout.isDrawerOpen(Gravity.RIGHT)=" + mainActivityDrawerLayout.isDrawerOpen(Gravity.RIGHT));

        if (mainActivityDrawerLayout.isDrawerOpen(Gravity.LEFT) || mainActivityDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mainActivityDrawerLayout.closeDrawers();
            backHandled = true;
        } else {
            backHandled = false;
        }

        return backHandled;
    }

}

/*
 * A fragment that hosts a MyViewPager of article tab pages for one feed. The feed id, start tab id
 * and image id come from setters before creation, or from the saved bundle after a restore.
 * initPager builds the adapter and opens page 1. A page listener then posts an unselect event for
 * the previous tab item and a select event for the new one. When a HaveComposedFeedEvent arrives
 * for this feed, the pages are refreshed, or the fragment pops itself off the back stack if the
 * start tab is gone.
 */
package com.drarotro.views.fragments.article;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarotro.R;
import com.drarotro.common.BackHandlerFragment;
import com.drarotro.composers.FeedComposer;
import com.drarotro.events.ArticlesTabBackEvent;
import com.drarotro.events.ArticlesTabItemSelectedEvent;
import com.drarotro.events.ArticlesTabItemUnSelectedEvent;
import com.drarotro.events.HaveComposedFeedEvent;
import com.drarotro.models.ArticleTabsItem;
import com.drarotro.views.customs.MyFragment;
import com.drarotro.views.customs.MyViewPager;

import de.greenrobot.event.EventBus;

/**
 * Pages through a feed's article tabs (articles, their images and videos) from the tab the user
 * opened, with a back page at index 0. Each page change posts the unselected and the selected tab
 * item; the feed id, start tab id and image id must be set before the fragment is created.
 */
public class ArticleTabs extends MyFragment implements BackHandlerFragment {

    public static String TAG = "ArticleTabs";
    /**
     * Bundle keys under which the three ids survive a recreation of the fragment.
     */
    private static final String FEED_KEY = "feedId";
    private static final String START_TAB_KEY = "startTabId";
    private static final String IMAGE_KEY = "imageId";

    private String feedId;
    private String startTabId;
    private String imageId;

    MyViewPager pager;
    ArticleViewPagerAdapter pagerAdapter;
    /**
     * The tab item last reported as selected. It is null while the back page at index 0 is shown.
     */
    private ArticleTabsItem selectedItem;
    /**
     * Taken when the pager is set up or rebuilt, and compared on each feed update to decide
     * whether the pages must be rebuilt.
     */
    private int shownStartPos;
    private int shownCount;

    @Override
    public void onCreate(Bundle saved) {
        // Restored before super.onCreate, so the ids are back before the view is built. The
        // fragment registers on the EventBus only after that.
        if (saved != null) {
            feedId = saved.getString(FEED_KEY);
            startTabId = saved.getString(START_TAB_KEY);
            imageId = saved.getString(IMAGE_KEY);
        }
        super.onCreate(saved);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.article_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pager = (MyViewPager) view.findViewById(R.id.articleTabsPager);
        pager.setFragment(this);
        initPager();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initPager() {
        pagerAdapter = new ArticleViewPagerAdapter(getChildFragmentManager(), feedId, startTabId, null,
                imageId, false, pager, false);
        // Taken from FeedComposer here, but on later updates from the adapter's
        // updateStartPosition.
        shownStartPos = FeedComposer.getInstance().getArticleTabsStartPos(startTabId, feedId, imageId);
        shownCount = pagerAdapter.getCount();
        pager.setAdapter(pagerAdapter);
        // The listener is added before the jump to page 1, so that jump already posts the first
        // selected event.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }
        });
        // Page 1 is the tab the user opened.
        pager.setCurrentItem(1);
    }

    private void onTabSelected(int position) {
        // The old tab item is always unselected before a new one is selected, so at most one item
        // is selected at a time.
        if (selectedItem != null) {
            ArticlesTabItemUnSelectedEvent unSelectedEvent = new ArticlesTabItemUnSelectedEvent();
            unSelectedEvent.setArticleTabsItem(selectedItem);
            EventBus.getDefault().post(unSelectedEvent);
            selectedItem = null;
        }
        // Index 0 is the back page: selecting it posts no selected event, and selectedItem stays
        // null.
        if (position > 0) {
            selectedItem = pagerAdapter.getArticleTabsItem(position);
            ArticlesTabItemSelectedEvent selectedEvent = new ArticlesTabItemSelectedEvent();
            selectedEvent.setArticleTabsItem(selectedItem);
            EventBus.getDefault().post(selectedEvent);
        }
    }

    /**
     * The adapter reads the feed's tabs live, so a recomposed feed must reach the pager: the start
     * tab is found again and the pages are rebuilt when the start or the count moved. If the
     * start tab is gone the screen closes.
     */
    public void onEventMainThread(HaveComposedFeedEvent haveComposedFeedEvent) {
        if (pagerAdapter != null && feedId != null && feedId.equals(haveComposedFeedEvent.getFeedId())) {
            // A negative result means the start tab is no longer in the recomposed feed.
            int startPos = pagerAdapter.updateStartPosition();
            if (startPos < 0) {
                // Pops this fragment by its tag, and everything above it, off the back stack.
                getFragmentManager().popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else if (startPos != shownStartPos || pagerAdapter.getCount() != shownCount) {
                shownStartPos = startPos;
                shownCount = pagerAdapter.getCount();
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(ArticlesTabBackEvent articlesTabBackEvent) {
        // A back request from a page has the same effect as sliding back from the pager.
        pager.doBack();
    }

    /**
     * The page on screen gets the first say (an article closes its open web view); otherwise the
     * pager slides back and the screen closes.
     */
    @Override
    public boolean backPressed() {
        // May be null or a page that does not handle back; the instanceof check covers both.
        Object currentPage = pagerAdapter.getmCurrentView();
        if (currentPage instanceof BackHandlerFragment && ((BackHandlerFragment) currentPage).backPressed()) {
            return true;
        }
        pager.doBack();
        // Always true, so the system never handles back for this screen itself.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle toSave) {
        toSave.putString(FEED_KEY, feedId);
        toSave.putString(START_TAB_KEY, startTabId);
        toSave.putString(IMAGE_KEY, imageId);
        super.onSaveInstanceState(toSave);
    }

    @Override
    public void onDestroy() {
        // Matches the register in onCreate, so the fragment gets no events after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Must be called before the fragment is created. After a recreation, the value comes from the
     * saved bundle instead.
     */
    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setStartTabId(String startTabId) {
        this.startTabId = startTabId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}

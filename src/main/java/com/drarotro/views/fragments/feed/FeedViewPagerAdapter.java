/*
 * Supplies one FeedView fragment per tab in the composer's tab map, and the page count is that
 * map's size. getItem turns a position into a feedId through MapsHelper and sets the feedId and
 * tab index on a new fragment before the pager attaches it, so FeedView has them by onViewCreated.
 * getItemPosition always returns POSITION_NONE, so after notifyDataSetChanged the pager rebuilds
 * every page rather than reusing fragments.
 */
package com.drarotro.views.fragments.feed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drarotro.common.Logger;
import com.drarotro.common.MapsHelper;
import com.drarotro.composers.FeedComposer;
import com.drarotro.models.FeedModel;

public class FeedViewPagerAdapter extends FragmentStatePagerAdapter {
    final static int PAGE_COUNT = 10;

    private FragmentManager fm;
    private int startPosition = 1;

    public FeedViewPagerAdapter(FragmentManager fm, int startPosition) {
        super(fm);
        this.startPosition = startPosition;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        Logger.log("fopadq position=" + position);
        Logger.log("fopadq getCount=" + getCount());

        String feedId = MapsHelper.getKeyByPosition(position, FeedComposer.getInstance().getFeedsListTabs());
        FeedModel feedModel = FeedComposer.getInstance().getFeedModelById(feedId);
        if (feedModel != null) {
            Logger.log("fopadq new FeedView feedId=" + feedId + " feedModel=" + feedModel.getName());
        }
        FeedView feedView = new FeedView();
        feedView.setFeedId(feedId);
        feedView.setPositionInTabs(position);

        return feedView;
    }

    @Override
    public int getCount() {
        return FeedComposer.getInstance().getFeedsListTabs().size();
    }

    public FragmentManager getFm() {
        return fm;
    }

    public void setFm(FragmentManager fm) {
        this.fm = fm;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "My title " + position;
    }
}

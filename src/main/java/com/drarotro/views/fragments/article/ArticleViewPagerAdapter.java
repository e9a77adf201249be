/*
 * Supplies pages for a fragment pager from the feed's composed tab items held by FeedComposer.
 * Position 0 is always a BackFragment, and each later position p maps to composer index startPos +
 * p - 1, with startPos looked up from the start tab id and recomputed by updateStartPosition.
 * getItem builds an article or image viewer by item type, flags positions 1 and 2 until position 2
 * is first built, and records each built item's id as a fallback for that lookup.
 */
package com.drarotro.views.fragments.article;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.drarotro.common.Logger;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.ArticleTabsItem;
import com.drarotro.views.customs.MyViewPager;
import com.drarotro.views.fragments.BackFragment;
import com.drarotro.views.fragments.gallery.ImageViewerArticle;

import java.util.LinkedList;

public class ArticleViewPagerAdapter extends FragmentStatePagerAdapter {

	boolean onlyText = false;
	String imageId;
	final static int PAGE_COUNT = 10;
	String feedId;
	String startTabId;
	String startArticleId;
	private Object mCurrentView;
	MyViewPager pager;
	private int startPos;
	/**
	 * Starts from the constructor argument and turns true once getItem builds position 2; after
	 * that no page gets the transition or late-render flags.
	 */
	private boolean wasDelayed;
	/**
	 * Points at the BackFragment made most recently for position 0; each rebuild of that page
	 * replaces it.
	 */
	private Fragment backFragment;

	public boolean isWasDelayed() {
		return wasDelayed;
	}

	public void setWasDelayed(boolean wasDelayed) {
		this.wasDelayed = wasDelayed;
	}

	public ArticleViewPagerAdapter(FragmentManager fm, String feedId, String startTabId, String nextArticleTabItemId, String imageId, boolean onlyText, MyViewPager pager, boolean wasDelayed) {
		super(fm);
		this.fm = fm;
		this.startTabId = startTabId;
		this.nextArticleTabItemId = nextArticleTabItemId;
		this.feedId = feedId;
		this.wasDelayed = wasDelayed;
		this.pager = pager;
		this.onlyText = onlyText;
		this.imageId = imageId;

		// Computed once here, so if the composed list changes, startPos stays stale until
		// updateStartPosition is called.
		this.startPos = FeedComposer.getInstance().getArticleTabsStartPos(startTabId, feedId, imageId);
	}

	// pager position 0 is the back page, so items are shifted by one
	public int getItemPositionInComposer(int position) {
		// Example: with startPos 4, pager position 1 maps to composer index 4 and position 3 to
		// index 6; position 0 would give 3, but getItem never asks for it.
		int realPosition = startPos + position - 1;
		return realPosition;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes every notifyDataSetChanged drop and rebuild all live
		// pages, which lets a changed startPos take effect.
		return POSITION_NONE;
	}


	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		mCurrentView = object;
	}

	@Override
	public int getCount() {
		// The extra 1 is the back page at position 0. Example: 10 composed items and startPos 3
		// give 8 pages, with positions 1 to 7 covering indices 3 to 9. A missing feedId entry
		// makes get return null and this line throw.
		int count = FeedComposer.getInstance().getComposedFeedTabsItems().get(feedId).size() - startPos + 1;
		return (count);
	}

	public ArticleTabsItem getArticleTabsItem(int pagerPosition) {
		int realPosition = getItemPositionInComposer(pagerPosition);
		ArticleTabsItem articleTabsItem = FeedComposer.getInstance().getComposedFeedTabsItems().get(feedId).get(realPosition);
		return articleTabsItem;
	}

	private String nextArticleTabItemId;
	FragmentManager fm;

	public int updateStartPosition() {
		int startPosNew = FeedComposer.getInstance().getArticleTabsStartPos(startTabId, feedId, imageId);
		Logger.log("goanmam updateStartPosition startPosNew=" + startPosNew);
		// On a negative result the lookup is retried once, using the id of the item behind the
		// most recently built page as the new startTabId. That retry may also be negative and is
		// stored as is.
		if (startPosNew < 0) {
			Logger.log("goanmam startPosNew<0");
			Logger.log("goanmam prevArticleTabItemId=" + nextArticleTabItemId);

			if (nextArticleTabItemId != null) {
				startTabId = nextArticleTabItemId;
				startPosNew = FeedComposer.getInstance().getArticleTabsStartPos(startTabId, feedId, imageId);
			}
		}
		this.startPos = startPosNew;
		return startPos;
	}

	public void updateStartPositionFromPrev() {
	}

	@Override
	public Fragment getItem(int position) {
		FeedComposer.getInstance().getComposedFeedTabsItems().get(feedId).size();
		try {


			if (position == 0) {
				backFragment = new BackFragment();
				return backFragment;
			} else {


				boolean needTrasition = false;
				// Example: with wasDelayed false, building position 1 sets the transition flag,
				// and building position 2 sets the late-render flag and flips wasDelayed. Position
				// 1 rebuilt after that gets neither flag.
				if (position == 1 && !wasDelayed) {
					needTrasition = true;

				}
				boolean needLateJsonRenderer = false;
				if (position == 2 && !wasDelayed) {
					needLateJsonRenderer = true;
					wasDelayed = true;

				}
				ArticleTabsItem articleTabsItem = getArticleTabsItem(position);
				ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleTabsItem.getArticleId(), "");

				// Overwritten by every built page, so after the pager pre-builds neighbours it
				// holds the last page built, not necessarily the visible one.
				nextArticleTabItemId = articleTabsItem.getId();
				Logger.log("goanmam startTabId=" + startTabId);
				if (articleTabsItem.getType() == ArticleTabsItem.Type.ARTICLE) {

					ArticleView articleView = new ArticleView();
					Logger.log("goanmam articleView");
					articleView.setFeedId(feedId);
					articleView.setOnlyText(onlyText);
					articleView.setArticleId(articleModel.get_id());
					articleView.setNeedTransition(needTrasition);
					articleView.setNeedLateJsonRender(needLateJsonRenderer);
					return articleView;

				} else if (articleTabsItem.getType() == ArticleTabsItem.Type.IMAGE) {
					ImageViewerArticle imageViewerArticle = new ImageViewerArticle();
					Logger.log("gcmak ImageViewerArticle");
					imageViewerArticle.setImageId(articleTabsItem.getImageId());
					imageViewerArticle.setArticleId(articleModel.get_id());
					imageViewerArticle.setFeedId(feedId);
					imageViewerArticle.setYoutubeVideo(false);
					imageViewerArticle.setNeedTransition(needTrasition);
					imageViewerArticle.setNeedLateJsonRender(needLateJsonRenderer);
					imageViewerArticle.setTotalImages(articleTabsItem.getTotalImages());
					imageViewerArticle.setCurImagePos(articleTabsItem.getImagePos());

					return imageViewerArticle;
				} else if (articleTabsItem.getType() == ArticleTabsItem.Type.VIDEO_YOUTUBE) {
					Logger.log("gcmak YouTubeHolderFragment");

					ImageViewerArticle imageViewerArticle = new ImageViewerArticle();

					imageViewerArticle.setImageId(articleModel.getProcessedImageId());
					imageViewerArticle.setArticleId(articleModel.get_id());
					imageViewerArticle.setFeedId(feedId);
					imageViewerArticle.setYoutubeVideo(false);
					imageViewerArticle.setNeedTransition(needTrasition);
					imageViewerArticle.setNeedLateJsonRender(needLateJsonRenderer);
					imageViewerArticle.setTotalImages(articleTabsItem.getTotalImages());
					imageViewerArticle.setCurImagePos(articleTabsItem.getImagePos());
					return imageViewerArticle;

				} else {
					return null;
				}

			}
		} catch (Exception e) {
			Logger.log("nava9 Error");
			// Any exception while building, such as an index outside the composed list, yields a
			// BackFragment instead.
			return new BackFragment();

		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			// Exceptions from the superclass during teardown are logged and dropped, so removing a
			// page never propagates them.
			super.destroyItem(container, position, object);
		} catch (Exception e) {
			Logger.log("Error e=" + e.getMessage());
		}

	}

	public String getNextArticleTabItemId() {
		return nextArticleTabItemId;
	}

	public void setNextArticleTabItemId(String nextArticleTabItemId) {
		this.nextArticleTabItemId = nextArticleTabItemId;
	}

	public Object getmCurrentView() {
		return mCurrentView;
	}

	public void setmCurrentView(Object mCurrentView) {
		this.mCurrentView = mCurrentView;
	}

	public Fragment getBackFragment() {
		return backFragment;
	}

	public void setBackFragment(Fragment backFragment) {
		this.backFragment = backFragment;
	}
}

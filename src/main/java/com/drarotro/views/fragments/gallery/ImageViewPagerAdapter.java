/*
 * Supplies the gallery's pages: position 0 is a BackFragment and each later position n shows entry
 * n-1 of the list ImagesComposer builds for the article from the starting image. The list and the
 * article's total image count are fetched once in the constructor. The first time pages are
 * created, page 1 is flagged for a transition and page 2 for a late JSON render.
 */
package com.drarotro.views.fragments.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.drarotro.common.Logger;
import com.drarotro.composers.ImagesComposer;
import com.drarotro.views.customs.MyViewPager;
import com.drarotro.views.fragments.BackFragment;

import java.util.List;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

	String startImageId;
	String feedId;
	String curArticleId;
	
	MyViewPager pager;
	
	int totalImages;

	List<String> composedImageIds;

	static final int PAGE_COUNT = 10;

	/**
	 * Set once page 2 has first been built and never cleared, so those two flags are handed out
	 * only in the first round of page creation.
	 */
	boolean wasDelayed = false;
	
	FragmentManager fm;

	public ImageViewPagerAdapter(FragmentManager fm, String feedId,
			String startImageId,String curArticleId, MyViewPager pager) {
		super(fm);
		this.fm = fm;
		this.feedId = feedId;
		this.curArticleId = curArticleId;
		this.pager = pager;
		this.startImageId = startImageId;
		
		composedImageIds = ImagesComposer
				.getInstance().getImagesByArticleIdFromStartImageId(curArticleId, startImageId);
		
		totalImages = ImagesComposer.getInstance().getImagesByArticleId(
				this.curArticleId, "").size();

	}

	/**
	 * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged instead of
	 * keeping existing fragments.
	 */
	@Override
    public int getItemPosition(Object object)
    {
        return PagerAdapter.POSITION_NONE;
    }
	
	@Override
	public Fragment getItem(int pos) {
		if (pos == 0) {
			BackFragment back = new BackFragment();
			return back;
		}
		
		
		boolean doRender = false;
		boolean doTransition = false;
		

		Logger.log("upakd position = " + pos +  " wasDelayed=" +wasDelayed);
		
		if(pos==1){
			Logger.log("upakd position == 1");
			// Page 1 gets the transition only while page 2 has not yet been built, as on first
			// open; when rebuilt later it appears without it.
			if(wasDelayed == false){
				doTransition = true;
			}
		}

		if (pos == 2 && wasDelayed == false) {
			wasDelayed = true;
			doRender = true;
		}
		Logger.log("upakd needTrasition = " +doTransition);
		// Shifted by one for the BackFragment at 0: with three ids, pages 1 to 3 read indexes 0 to
		// 2.
		String imageId = composedImageIds.get(pos - 1);
		
		ImageViewerArticle article = new ImageViewerArticle();
		article.setImageId(imageId);
		article.setArticleId(curArticleId);
		article.setFeedId(feedId);
		article.setYoutubeVideo(false);
		article.setTotalImages(totalImages);
		// Looked up in the article's own image order, which can differ from the page index because
		// the composed list begins at the starting image.
		article.setCurImagePos(ImagesComposer.getInstance().getImagePositionForArticle(curArticleId, imageId));
		
		article.setNeedLateJsonRender(doRender);
		article.setNeedTransition(doTransition);
		return article;
	}
	

	@Override
	public int getCount() {
		// One extra page for the BackFragment at position 0.
		return composedImageIds.size() + 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "My title " + position;
	}

}

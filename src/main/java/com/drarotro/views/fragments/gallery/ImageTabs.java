/*
 * Full-screen image gallery fragment that pages through an article's images, with a leading
 * BackFragment page in front of them. It keeps feed, article and starting image ids, restores them
 * from the saved state bundle, and hands them to ImageViewPagerAdapter when the view is built, so
 * the setters must run before that. Page changes are reported to GA, and both back presses and
 * SlideTabBackEvent are routed to the pager.
 */
package com.drarotro.views.fragments.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarotro.R;
import com.drarotro.common.BackHandlerFragment;
import com.drarotro.common.GA;
import com.drarotro.common.Logger;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.ImagesComposer;
import com.drarotro.events.SlideTabBackEvent;
import com.drarotro.views.customs.MyFragment;
import com.drarotro.views.customs.MyViewPager;

import de.greenrobot.event.EventBus;

public class ImageTabs extends MyFragment implements BackHandlerFragment {

	ImageViewPagerAdapter pagerAdapter;
	MyViewPager pager;

	/**
	 * Bundle keys shared by onSaveInstanceState and onCreate; changing one side without the other
	 * loses the ids when the fragment is recreated.
	 */
	private static final String FEED_KEY = "feedId";
	private static final String CUR_ARTICLE_KEY = "curArticleId";
	private static final String IMAGE_ID = "curImageId";

	private String feedId;
	private String curImageId;
	private String curArticleId;
	/**
	 * Index of the starting image within the article, looked up in initPager; it is only exposed
	 * through getPosition and does not choose the pager's page here.
	 */
	private int position;

	public static String TAG = "ImageTabs";

	@Override
	public void onCreate(Bundle saved) {

		super.onCreate(saved);

		// saved is null on first creation, when the ids come from the setters instead; on
		// recreation the bundle values replace whatever the setters gave.
		if (saved != null) {
			this.feedId = saved.getString(FEED_KEY);
			this.curImageId = saved.getString(IMAGE_ID);
			this.curArticleId = saved.getString(CUR_ARTICLE_KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.image_tabs, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		Logger.log("naofpq");
		// register to get the events from Back Button in Tab Titles layout
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		pager = (MyViewPager) view.findViewById(R.id.pagerImages);
		pager.setFragment(this);
		initPager();
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Creates pager adapter and sets current page.
	 */
	private void initPager() {
		// The adapter reads feedId, curArticleId and curImageId at construction, so they must
		// already be set or restored by this point.
		pagerAdapter = new ImageViewPagerAdapter(getChildFragmentManager(),
				feedId, curImageId, curArticleId, pager);
		
		if (this.feedId != null && FeedComposer.getInstance().getFeedModelById(feedId) != null) {
		}

		// With no starting image, position keeps its previous value, 0 on a new instance.
		if (curImageId != null) {
			this.position = ImagesComposer.getInstance()
					.getImagePositionForArticle(curArticleId, curImageId);
		}
		pager.setAdapter(pagerAdapter);

		setPagerLabel();
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int pos, float positionOffset, int offset) {

			}

			@Override
			public void onPageSelected(int pos) {

				
				// Each selected page sends a screen view, plus an event tagged with the feed's
				// name when FeedComposer knows the feed.
				GA.getInstance().sendView("Image zoom Screen");

				if (FeedComposer.getInstance().getFeedModelById(feedId) != null) {
					GA.getInstance().sendEvent(GA.UI_ACTIONS,
							"Article one image loaded",
							FeedComposer.getInstance().getFeedModelById(feedId).getName(), 0L);
				}
				setPagerLabel();

			}
		});

		// Page 0 holds the BackFragment, so item 1 is the first image of the composed list, the
		// chosen starting image.
		pager.setCurrentItem(1);

	}

	private void setPagerLabel() {
	}

	/**
	 * Called by EventBus when a SlideTabBackEvent is posted; scrolls smoothly to page 0, the
	 * BackFragment.
	 */
	public void onEvent(SlideTabBackEvent e) {

		pager.setCurrentItem(0, true);
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		// Ends event delivery for this instance, pairing with the register call in onViewCreated.
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	@Override
	public void onDetach() {

		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle saved) {

		Logger.log("dgdg");
		super.onActivityCreated(saved);
	}

	@Override
	public void onStart() {

		Logger.log("dgdg");
		super.onStart();
	}

	@Override
	public void onResume() {

		Logger.log("dgdg");
		super.onResume();
	}

	@Override
	public void onPause() {

		Logger.log("dgdg");
		super.onPause();
	}

	@Override
	public void onStop() {

		Logger.log("dgdg");
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle toSave) {

		Logger.log("dgdg");
		toSave.putString(FEED_KEY, this.feedId);
		toSave.putString(CUR_ARTICLE_KEY, this.curArticleId);
		toSave.putString(IMAGE_ID, this.curImageId);
		super.onSaveInstanceState(toSave);
	}

	/**
	 * Always returns true, so the back press is consumed here and the pager's doBack decides what
	 * happens.
	 */
	@Override
	public boolean backPressed() {
		pager.doBack();
		return true;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public String getCurArticleId() {
		return curArticleId;
	}

	public void setCurArticleId(String curArticleId) {
		this.curArticleId = curArticleId;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Like the other setters, this only takes effect if called before onViewCreated builds the
	 * adapter.
	 */
	public void setCurImageId(String curImageId) {
		this.curImageId = curImageId;
		
	}

}

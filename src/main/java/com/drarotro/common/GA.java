/*
 * Sends screen views and UI events to two analytics trackers, Google Analytics and MyTracker,
 * through one lazily created shared instance. init must run first: until it sets the Google
 * tracker, sendView and sendEvent return without sending anything, and they also return when the
 * settings report offline mode. Each send runs on AsyncTask's thread pool, waits two seconds, then
 * posts the hit to Google Analytics and a prefixed event name to MyTracker. sendFeedAdded maps a
 * feed source to one of the action strings and hands it to sendEvent.
 */
package com.drarotro.common;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarotro.R;
import com.drarotro.enums.FeedRoots;

import java.util.Locale;

import ru.pelraro.android.mytracker.MyTracker;

public class GA {
	/**
	 * Not final: init replaces it with the app's label, so events sent after init use that label
	 * as their category.
	 */
	public static String UI_ACTIONS = "UI actions";
	public static final String FRIENDS_BANNER_ACCEPTED = "Friends banner accepted";
	public static final String FRIENDS_BANNER_DECLINE = "Friends banner declined";
	public static final String FEED_FROM_TAG_ADDED = "Feed from tag added";
	public static final String FEED_FROM_RSS_ADDED = "Feed from rss added";
	public static final String FEED_FROM_TEMPLATE_ADDED = "Feed from template added";
	public static final String FEED_FROM_STREAM_ADDED = "Feed from stream added";
	public static final String NAVIGATION_OPENED = "Navigation opened";
	public static final String NAVIGATION_EDIT_CLICKED = "Navigation edit clicked";
	public static final String NAVIGATION_FEED_CLICKED = "Navigation feed clicked";
	public static final String NAVIGATION_REODERED = "Navigation reodered";
	public static final String NAVIGATION_SHARE_TO_FRIEND_CLICKED = "Navigation share friend clicked";

	public static final String IMAGE_DOWNLOAD_CLICKED = "Images save button clicked";
	
	public static final String DOWNLOAD_FEEDS_CLICKED = "Feeds download clicked";

	public static final String SHARE_CLICKED = "Share button clicked";
	public static final String VOTE_CLICKED = "Vote clicked";

	public static final String NOTIFICATION_DISPLAYED = "Notification displayed";
	public static final String NOTIFICATION_CLICKED = "Notification clicked";
	public static final String SOURCE_NAME_FEED = "Add separate feed by source name";
	public static final String SEARCH_FEED_DISPLAYED = "Search feed displayed";
	public static final String RSS_SELECTOR_DISPLAYED = "RSS selector displayed";
	public static final String FREEBASE_FEED_DISPLAYED = "Freebase feed displayed";
	public static final String FEED_SCROLLED = "Feed scrolled";
	public static final String FEED_UPDATED = "Feed updated manually";
	public static final String FEED_LOADED = "Feed loaded"; 
	public static final String FEED_SCREEN = "Feed Screen";
	public static final String FEED_DELETED = "Feed deleted manually";
	public static final String ONE_FEED_FEED_LOADED = "One feed loaded";
	public static final String ARTICLE_LOADED = "Article loaded";
	public static final String ARTICLE_SCREEN = "Article Screen";
	public static final String IMAGE_LOADED = "Image loaded";
	public static final String VIDEO_YOUTUBE_LOADED = "Video Youtube loaded";
	public static final String IMAGE_SCREEN = "Image Screen";
	public static final String YOUTUBE_SCREEN = "Youtube Screen";
	public static final String IMAGE_ZOOM_SCREEN = "Image zoom Screen";
	public static final String ARTICLE_ONE_IMAGE_LOADED = "Article one image loaded";
	public static final String ARTICLE_TEXT_VIEW_LOADED = "Article textview loaded";
	
	
	/**
	 * Null until init runs; sendView and sendEvent test it to drop hits sent too early.
	 */
	private Tracker gaTracker;
	private ru.pelraro.android.mytracker.Tracker myTracker;
	private static GA instance;

	private GA() {
	}

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static GA getInstance() {
		if (instance == null) {
			instance = new GA();
		}
		return instance;
	}

	/**
	 * Builds the Google tracker from the global_tracker XML resource with advertising-id
	 * collection on, sets up MyTracker with launch tracking and the device's default language,
	 * then sets the category string.
	 */
	public void init(Context context) {
		gaTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
		gaTracker.enableAdvertisingIdCollection(true);
		myTracker = ru.pelraro.android.mytracker.MyTracker.createTracker("YOUR_MYTRACKER_APP_ID", context);
		ru.pelraro.android.mytracker.MyTracker.getTrackerParams().setTrackingLaunchEnabled(true);
		ru.pelraro.android.mytracker.MyTracker.getTrackerParams().setLang(Locale.getDefault().getLanguage());
		myTracker.init();

		UI_ACTIONS = Helper.getAppLable(context);
	}

	/**
	 * The offline check is made when this is called, not when the hit is actually sent two seconds
	 * later.
	 */
	public void sendView(final String viewHame) {
		Logger.log("GoogleAnalytics sendView =" + viewHame);
		if (gaTracker == null || SettingsProvider.getInstance().isOffLineMode())
			return;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Each hit waits two seconds on a pool thread before it is sent; an interrupt
					// only prints its trace and the hit still goes out.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				gaTracker.setScreenName(viewHame);
				gaTracker.send(new HitBuilders.AppViewBuilder().build());
				// MyTracker gets the screen name prefixed with activity_, so sendView("Feed
				// Screen") records "activity_Feed Screen".
				MyTracker.trackEvent("activity_" + viewHame);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Logger.log("gaga9 sending view!");
				super.onPostExecute(result);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sends each added feed under the UI_ACTIONS category with the criteria as label and value 0;
	 * feed roots other than STREAM, RSS, TEMPLATE and TAG send nothing.
	 */
	public void sendFeedAdded(FeedRoots feedRoots, String criteria) {
		Logger.log("GoogleAnalytics feedRoots=" + feedRoots.name() + " criteria=" + criteria);
		switch (feedRoots) {
			case STREAM:
				sendEvent(GA.UI_ACTIONS, GA.FEED_FROM_STREAM_ADDED, criteria, 0L);
				break;
			case RSS:
				sendEvent(GA.UI_ACTIONS, GA.FEED_FROM_RSS_ADDED, criteria, 0L);
				break;
			case TEMPLATE:
				sendEvent(GA.UI_ACTIONS, GA.FEED_FROM_TEMPLATE_ADDED, criteria, 0L);
				break;
			case TAG:
				sendEvent(GA.UI_ACTIONS, GA.FEED_FROM_TAG_ADDED, criteria, 0L);
				break;
			default:
				break;
		}
	}

	public void sendEvent(final String category, final String action, final String label, final Long value) {
		Logger.log("GoogleAnalytics sendEvent =" + action + " label=" + label);
		if (gaTracker == null || SettingsProvider.getInstance().isOffLineMode())
			return;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Logger.log("gaga9 sending event!");
				gaTracker.send(new HitBuilders.EventBuilder().setCategory(category)
						.setAction(action)
						.setLabel(label)
						.setValue(value).build());
				// For MyTracker the category and action are joined with underscores, so category
				// "UI actions" and action "Vote clicked" give "event_UI actions_Vote clicked";
				// label and value go only to Google Analytics.
				MyTracker.trackEvent("event_" + category + "_" + action);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}


}

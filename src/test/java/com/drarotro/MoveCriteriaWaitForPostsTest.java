/*
 * Adds a site to an existing feed while another tab is shown. The test checks that the target
 * feed's view shows the waiting-for-posts notice anyway, so the notice must reach a feed whose tab
 * was never shown.
 */
package com.drarotro;

import android.view.View;
import android.widget.Spinner;

import com.drarotro.views.blocks.RssWaitPosts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Waiting for posts: a site added to an existing feed tells its FeedView (StartPeriodicallyAskingForDocsEvent). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class MoveCriteriaWaitForPostsTest {

	@Test
	public void theExistingFeedThatGetsASiteShowsItsWaitNoticeThoughItsTabWasNotShown() throws Exception {
		IndexistoActivity activity = Drive.feedTabs().get();
		RssSelectorTest.findRss(activity, "www.bbc.co.uk");
		Drive.click(activity, R.id.rssSelectorCreate);
		Drive.text(activity.findViewById(R.id.moveCriteriaSlidingTabLayout), "Existing feed").performClick();
		Drive.settle(activity);
		Spinner feeds = (Spinner) activity.findViewById(R.id.moveCriteriaFeeds);
		// Position 2 is checked by name next, so the site goes into Space.
		feeds.setSelection(2);
		assertEquals("Space", feeds.getSelectedItem());
		Drive.click(activity, R.id.moveCriteriaOk);

		// Tab 3 is Space, fetched without being switched to.
		View space = Drive.feedView(activity, 3);
		assertNotNull(Drive.find(space, RssWaitPosts.class));
	}
}

/*
 * Robolectric test of the add-feed drawer, driven through Drive from the first run onto FeedTabs.
 * It types a word and checks the three kinds of suggestion rows. It empties the field, types the
 * word again and expects the same suggestions. Then it opens the site's feed from its row, comes
 * back and opens the RSS selector from the RSS row.
 */
package com.drarotro;

import android.view.View;
import android.widget.EditText;

import com.drarotro.views.blocks.AddNavRSSItemRenderer;
import com.drarotro.views.blocks.AddNavStreamItemRenderer;
import com.drarotro.views.fragments.RssSelector;
import com.drarotro.views.fragments.SlideTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The add-feed drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AddNavTest {

	@Test
	public void typingListsSitesAndWordsAlsoAfterClearingARowOpensItsFeedAndTheRssRowOpensRssSelector() throws Exception {
		// feedTabs starts the stub server, passes the hello screen and settles, so the add button
		// exists here.
		IndexistoActivity activity = Drive.feedTabs().get();
		Drive.click(activity, R.id.feed_tabs_add);
		((EditText) activity.findViewById(R.id.addNavInput)).setText("verge");
		// Suggestions arrive from background calls, so each setText is followed by settle before
		// any row is read.
		Drive.settle(activity);
		View addNav = activity.findViewById(R.id.feedTabsAddNav);
		assertEquals(asList("The Verge"), Drive.texts(addNav, R.id.addNavStreamItemText));
		assertEquals(asList("Find RSS on http://verge"), Drive.texts(addNav, R.id.addNavRssItemText));
		// The tag rows hold both the typed word and the site's name, in that order.
		assertEquals(asList("verge", "The Verge"), Drive.texts(addNav, R.id.addNavTagItemText));
		// Once the field has been emptied, the same word lists the same suggestions again.
		((EditText) activity.findViewById(R.id.addNavInput)).setText("");
		Drive.settle(activity);
		((EditText) activity.findViewById(R.id.addNavInput)).setText("verge");
		Drive.settle(activity);
		assertEquals(asList("verge", "The Verge"), Drive.texts(addNav, R.id.addNavTagItemText));

		// The first shown stream row is clicked; the assertion above proved there is exactly one.
		Drive.find(addNav, AddNavStreamItemRenderer.class).performClick();
		Drive.settle(activity);
		assertTrue(Drive.top(activity) instanceof SlideTabs);
		List<String> shown = AppHarness.texts(Drive.top(activity).getView());
		assertTrue(shown.contains("Photos from the Tesla Model 3 reveal"));
		// The opened feed must show only that site's articles, so an article known to come from
		// another feed must be missing.
		assertFalse(shown.contains("SpaceX lands a rocket on a drone ship at sea"));

		// Back removes the feed screen. The next lookup uses the same addNav view, so its RSS row
		// must still be there afterwards.
		activity.onBackPressed();
		Drive.settle(activity);
		Drive.find(addNav, AddNavRSSItemRenderer.class).performClick();
		Drive.settle(activity);
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RssSelector.TAG));
	}
}

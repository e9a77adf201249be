/*
 * Runs the search block from the start screen. A tap on the icon with an empty field opens no
 * results. Typing gives exactly one suggestion, and the go button opens a results fragment that
 * shows only the matching docs. After back, fast add puts the query as an upper-case last tab.
 * Back must come before fast add so that the search block is on top again.
 */
package com.drarotro;

import android.support.v4.app.Fragment;

import com.drarotro.events.ShowStartScreenEvent;
import com.drarotro.views.customs.CustomAutoCompleteTextView;
import com.drarotro.views.fragments.FeedViewSlide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SearchBlock, in StartScreen's list of searches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class SearchBlockTest {

	@Test
	public void typingSuggestsGoShowsTheMatchingDocsAndFastAddMakesATab() throws Exception {
		IndexistoActivity activity = Drive.feedTabs().get();
		EventBus.getDefault().post(new ShowStartScreenEvent());
		Drive.settle(activity);
		Drive.click(activity, R.id.searchStartButt2);
		CustomAutoCompleteTextView field = (CustomAutoCompleteTextView) activity.findViewById(R.id.searchBlockSearch);
		// Tag under which the results fragment is looked up: FeedViewSlide.TAG followed by
		// "search".
		String tag = FeedViewSlide.TAG + "search";

		Drive.click(activity, R.id.searchBlockIcon);
		// With the field still empty, the icon must not open the results.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(tag));

		// Focus comes first, because an AutoCompleteTextView shows its dropdown only while it has
		// focus.
		field.requestFocus();
		field.setText("apple");
		Drive.settle(activity);
		assertTrue(field.isPopupShowing());
		assertEquals(1, field.getAdapter().getCount());
		assertEquals("Apple", field.getAdapter().getItem(0));

		Drive.click(activity, R.id.searchBlockButt);
		Fragment results = activity.getSupportFragmentManager().findFragmentByTag(tag);
		List<String> shown = AppHarness.texts(results.getView());
		assertTrue(shown.contains("Apple unveils a smaller iPhone with a big camera"));
		assertTrue(shown.contains("Apple's App Store gets search ads"));
		// A doc without the word must be absent, which shows that the list is filtered and not the
		// whole feed.
		assertFalse(shown.contains("SpaceX lands a rocket on a drone ship at sea"));

		activity.onBackPressed();
		Drive.click(activity, R.id.searchBlockFastAdd);
		// Fast add appends the query, upper-cased, as the last tab.
		assertEquals("APPLE", Drive.tabs(activity).get(Drive.tabs(activity).size() - 1));
	}
}

/*
 * Opens feeds through the Navigator and through a card's source. A Navigator row for a feed that
 * is already a tab only switches the pager and closes the drawer. A card's source name pushes that
 * source's own feed over the tabs, found as the top back stack entry. After a recreate,
 * feedViewsInWrappers counts FeedViews inside FeedViewWrapper fragments across the fragment tree,
 * and there must be exactly one.
 */
package com.drarotro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;

import com.drarotro.views.fragments.FeedViewWrapper;
import com.drarotro.views.fragments.SlideTabs;
import com.drarotro.views.fragments.feed.FeedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * One feed on its own: a Navigator row of a feed that is a tab switches to that tab; a card's
 * source opens the source's own feed over the tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1200dp-xhdpi")
public class OneFeedTest {

	@Test
	public void aTabFeedSwitchesTheTabAndASourceOpensItsOwnFeed() throws Exception {
		AppHarness.startServer();
		ActivityController<IndexistoActivity> controller = AppHarness.firstRun();
		IndexistoActivity activity = controller.get();
		AppHarness.openNavigator(activity);
		// The row's long-press handler view also takes plain clicks, which open the feed.
		AppHarness.row((ViewGroup) activity.findViewById(R.id.navigatorList), "Space").findViewById(R.id.navigatorLongPressHandler).performClick();
		AppHarness.run(activity, 1000);
		// Index 3 is the Space tab, so no new screen was pushed.
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertFalse(((DrawerLayout) activity.findViewById(R.id.mainActivityDrawerLayout)).isDrawerOpen(Gravity.LEFT));

		ViewGroup cards = AppHarness.shownFeedView(activity).recyclerView;
		AppHarness.row(cards, "SpaceX lands a rocket on a drone ship at sea").findViewById(R.id.sourceName).performClick();
		AppHarness.run(activity, 1000);
		FragmentManager fragments = activity.getSupportFragmentManager();
		// The top back stack entry's name is used as the fragment tag to find the pushed screen.
		SlideTabs top = (SlideTabs) fragments.findFragmentByTag(fragments.getBackStackEntryAt(fragments.getBackStackEntryCount() - 1).getName());
		assertTrue(top.getFragmentMain() instanceof FeedViewWrapper);
		List<String> texts = AppHarness.texts(top.getView());
		System.out.println("one-feed: " + texts + " -> " + AppHarness.savePng(activity, "one-feed"));
		// The third text of the pushed screen is its heading, the source's name.
		assertEquals("TechCrunch", texts.get(2));
		assertTrue(texts.contains("SpaceX lands a rocket on a drone ship at sea"));
		// An article from the same source that is not in the Space tab shows the screen lists the
		// source's own feed.
		assertTrue(texts.contains("Microsoft buys a chat bot startup"));

		// turning the phone rebuilds the screen; the source's feed keeps its one list
		controller.recreate();
		AppHarness.run(controller.get(), 1000);
		// Exactly one means the recreate did not add a second list to the restored wrapper.
		assertEquals(1, feedViewsInWrappers(controller.get().getSupportFragmentManager()));
	}

	private static int feedViewsInWrappers(FragmentManager fragments) {
		int count = 0;
		// Null entries are skipped by the check on the else branch.
		for (Fragment fragment : fragments.getFragments()) {
			if (fragment instanceof FeedViewWrapper) {
				// A wrapper's own children are counted, and the search does not go deeper into
				// them.
				for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
					count += child instanceof FeedView ? 1 : 0;
				}
			} else if (fragment != null && fragment.isAdded()) {
				// Other added fragments are searched recursively, so wrappers nested inside them
				// are counted too.
				count += feedViewsInWrappers(fragment.getChildFragmentManager());
			}
		}
		return count;
	}
}

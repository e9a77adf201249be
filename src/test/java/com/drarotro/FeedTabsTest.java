/*
 * Checks the feed tabs after a first run on a very tall screen, so the whole ALL NEWS list is laid
 * out at once. It checks new-article badges on the tabs and the matching counts in the Navigator.
 * It then checks, for several titles, the card class, source, relative time and loaded image.
 * badge reads a tab's count only when its holder is visible, and card and image locate a card's
 * texts and its first MyImageView. A PNG of the screen is saved and its texts printed along the
 * way.
 */
package com.drarotro;

import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarotro.views.customs.MyImageView;
import com.drarotro.views.fragments.feed.FeedRenderItemBigImage;
import com.drarotro.views.fragments.feed.FeedRenderItemSnippet;
import com.drarotro.views.fragments.feed.FeedRenderItemVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The feed tabs after the first run: the new-article counts on the tabs and in the Navigator, and
 * the cards of each render type on the tall screen's ALL NEWS tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h2600dp-xhdpi")
public class FeedTabsTest {

	@Test
	public void tabsShowNewArticleCountsAndListTheirFeedsAsCards() throws Exception {
		AppHarness.startServer();
		IndexistoActivity activity = AppHarness.firstRun().get();
		// A longer run than elsewhere gives every feed time to load before the counts are read.
		AppHarness.run(activity, 4000);

		TabLayout tabs = (TabLayout) activity.findViewById(R.id.feedTabsTabsLayout);
		// The second tab's badge is not checked.
		assertEquals("8", badge(tabs, 0));
		assertEquals("4", badge(tabs, 2));
		assertEquals("3", badge(tabs, 3));
		AppHarness.openNavigator(activity);
		ViewGroup navigator = (ViewGroup) activity.findViewById(R.id.navigatorList);
		// A row with no new articles shows only its name; a row with new ones shows the count
		// before the name, the same 4 as the third tab's badge.
		assertEquals(Arrays.asList("Technology"), AppHarness.texts(AppHarness.row(navigator, "Technology")));
		assertEquals(Arrays.asList("4", "The Verge"), AppHarness.texts(AppHarness.row(navigator, "The Verge")));
		// The back press closes the Navigator so the pager underneath can be switched.
		activity.onBackPressed();

		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
		AppHarness.run(activity, 1000);
		ViewGroup cards = AppHarness.shownFeedView(activity).recyclerView;
		System.out.println("feed-tabs: " + AppHarness.texts(cards) + " -> " + AppHarness.savePng(activity, "feed-tabs"));
		card(cards, "SpaceX lands a rocket on a drone ship at sea", FeedRenderItemVideo.class, "TechCrunch");
		card(cards, "Astronaut Scott Kelly returns after a year in space", FeedRenderItemBigImage.class, "NASA");
		View gallery = card(cards, "Photos from the Tesla Model 3 reveal", FeedRenderItemBigImage.class, "The Verge");
		// The gallery card shows its row of thumbnails in addition to its big image.
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.articleItemBigImageThumbs).getVisibility());
		View snippet = card(cards, "Apple's App Store gets search ads", FeedRenderItemSnippet.class, "TechCrunch");
		assertTrue(AppHarness.texts(snippet).contains("Developers will be able to pay to appear at the top of App Store search results."));
	}

	/** The count a tab shows, or "" when its badge is faded out. */
	private static String badge(TabLayout tabs, int position) {
		// The count is read from the tab's custom view, so tabs must have been given one.
		View tab = tabs.getTabAt(position).getCustomView();
		// An alpha of 0 means the badge is faded out, and then "" is returned, not the stale text.
		return tab.findViewById(R.id.customTabCountHolder).getAlpha() > 0
				? ((TextView) tab.findViewById(R.id.customTabCount)).getText().toString() : "";
	}

	/** The card with the title: its class, its source and time, and the stub's image in it. */
	private static View card(ViewGroup cards, String title, Class<?> type, String source) {
		View card = AppHarness.row(cards, title);
		List<String> texts = AppHarness.texts(card);
		// getClass is compared exactly, so a subclass of the expected render type fails.
		assertEquals(type, card.getClass());
		// The last two texts of a card are its source and then its relative time.
		assertEquals(source, texts.get(texts.size() - 2));
		// Any whole number of days passes, since the age depends on when the test runs.
		assertTrue(texts.get(texts.size() - 1).matches("\\d+ days ago"));
		// The bitmap is taken from the first MyImageView found, so the image must have been loaded
		// into it.
		assertEquals(320, ((BitmapDrawable) image(card).getDrawable()).getBitmap().getWidth());
		return card;
	}

	private static MyImageView image(View view) {
		if (view instanceof MyImageView) {
			return (MyImageView) view;
		}
		// The instanceof test sits in the loop condition, so a non-group view ends the loop at
		// once and yields null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			MyImageView image = image(((ViewGroup) view).getChildAt(i));
			if (image != null) {
				return image;
			}
		}
		return null;
	}
}

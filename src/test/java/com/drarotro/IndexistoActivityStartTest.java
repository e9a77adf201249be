/*
 * Follows the launch sequence twice with the same stored state. The first launch shows the
 * automatic feed creation screen, which its OK button removes, and then reaches the feed tabs.
 * After that activity is destroyed, a second launch goes straight to the feed tabs. show prints
 * each screen's texts and saves a PNG, returning the texts for checks.
 */
package com.drarotro;

import com.drarotro.views.fragments.StartAutocreateFeeds;
import com.drarotro.views.fragments.feed.FeedTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The README's start: the stub API server, then the real application and IndexistoActivity from
 * the launcher intent. Prints what the screen shows and saves it as target/start-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class IndexistoActivityStartTest {

	@Test
	public void firstRunBuildsFeedsThenLaterRunsOpenFeedTabs() throws Exception {
		AppHarness.startServer();

		// launch is used instead of firstRun, so the first-run screen is still up to be checked.
		ActivityController<IndexistoActivity> first = AppHarness.launch();
		show(first.get(), "start-first-run");
		assertNotNull(first.get().getSupportFragmentManager().findFragmentByTag(StartAutocreateFeeds.TAG));
		first.get().findViewById(R.id.startAutocreateOk).performClick();
		// Settling lets the feeds be built and the fragment swap finish before the tag is looked
		// up again.
		AppHarness.settle();
		assertNull(first.get().getSupportFragmentManager().findFragmentByTag(StartAutocreateFeeds.TAG));
		show(first.get(), "start-feed-tabs");
		// The first activity goes through pause, stop and destroy before the second is launched.
		first.pause().stop().destroy();

		ActivityController<IndexistoActivity> again = AppHarness.launch();
		List<String> texts = show(again.get(), "start-again");
		assertNull(again.get().getSupportFragmentManager().findFragmentByTag(StartAutocreateFeeds.TAG));
		assertNotNull(again.get().getSupportFragmentManager().findFragmentByTag(FeedTabs.TAG));
		// The tab title shows upper-cased, so TECHNOLOGY and not Technology.
		assertTrue(texts.contains("TECHNOLOGY"));
		// "Go" is absent, a text the first-run screen shows, so the start flow was skipped.
		assertFalse(texts.contains("Go"));
	}

	private static List<String> show(IndexistoActivity activity, String name) throws Exception {
		List<String> texts = AppHarness.texts(activity.getWindow().getDecorView());
		System.out.println(name + ": " + texts + " -> " + AppHarness.savePng(activity, name));
		return texts;
	}
}

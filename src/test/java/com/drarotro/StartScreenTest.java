/*
 * Covers a first run with no install templates. The satellite id is set before launch, and the
 * activity opens on StartScreen. Picking a topic row, going on to sources, picking a stream row
 * and pressing OK takes StartScreen off and shows FeedTabs. FeedTabs then shows both choices as
 * upper-case tabs and lists docs from both. The id must be set before launch so that the first
 * start reads it.
 */
package com.drarotro;

import android.view.ViewGroup;

import com.drarotro.common.SettingsProvider;
import com.drarotro.views.fragments.feed.FeedTabs;
import com.drarotro.views.fragments.start.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * First run for a satellite whose templates carry no defaultOnInstall tag: the start screen,
 * where the user picks a topic and a site, then the feed tabs with both.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartScreenTest {

	@Test
	public void withoutInstallTemplatesTheUserPicksATopicAndASiteThenReadsThem() throws Exception {
		AppHarness.startServer();
		SettingsProvider.getInstance().setSatelliteId("science");
		IndexistoActivity activity = AppHarness.launch().get();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(StartScreen.TAG));

		// Rows are found by their label inside the list and clicked directly.
		AppHarness.row((ViewGroup) activity.findViewById(R.id.interestsListView), "Science").performClick();
		activity.findViewById(R.id.sourcesStartButt2).performClick();
		AppHarness.settle();
		AppHarness.row((ViewGroup) activity.findViewById(R.id.streamsListView), "BBC News").performClick();
		activity.findViewById(R.id.startScreenOk).performClick();
		// Runs for 1000 ms, so the feed tabs can load their docs before texts are read.
		AppHarness.run(activity, 1000);

		// The start fragment can still be found by its tag but is no longer added.
		assertFalse(activity.getSupportFragmentManager().findFragmentByTag(StartScreen.TAG).isAdded());
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(FeedTabs.TAG));
		List<String> texts = AppHarness.texts(activity.getWindow().getDecorView());
		// Prints the screen's texts and the path of the saved PNG of the screen.
		System.out.println("start-screen: " + texts + " -> " + AppHarness.savePng(activity, "start-screen"));
		// Tab titles show upper-cased, which is why the picks are checked in capitals.
		assertTrue(texts.contains("SCIENCE"));
		assertTrue(texts.contains("BBC NEWS"));
		assertTrue(texts.contains("SpaceX lands a rocket on a drone ship at sea"));
		assertTrue(texts.contains("Paris climate deal signed by 175 countries"));
	}
}

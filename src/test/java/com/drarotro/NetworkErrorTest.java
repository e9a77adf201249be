/*
 * Runs the first run with the server down, then brings it back. The start screen's two lists show
 * reload buttons, and a toast reports offline mode. After the server restarts, each reload fills
 * its list and hides its button. Ticking a topic and confirming then builds a feed whose cards
 * appear in the feed tabs.
 */
package com.drarotro;

import android.view.View;
import android.view.ViewGroup;

import com.drarotro.views.fragments.feed.FeedTabs;
import com.drarotro.views.fragments.start.StartScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The first run while the server cannot be reached: the start screen offers to reload its lists,
 * which fills them once the server is back, and a topic ticked then makes its feed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class NetworkErrorTest {

	@Test
	public void firstRunWithoutTheServerOffersReloadWhichWorksOnceItIsBack() throws Exception {
		// The server is started and then stopped, so the app gets its setup but no reachable
		// server.
		AppHarness.startServer();
		StubServer.stop();
		IndexistoActivity activity = AppHarness.launch().get();
		assertEquals("No network: offline mode is on", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag(StartScreen.TAG).isAdded());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.interestsListReload).getVisibility());
		// The second button shows the sites list, which has its own reload button.
		activity.findViewById(R.id.sourcesStartButt2).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.streamsListReload).getVisibility());
		System.out.println("network-error: " + AppHarness.texts(activity.getWindow().getDecorView()) + " -> " + AppHarness.savePng(activity, "network-error"));

		// The returned address is put in the property the app uses for its API, so the next
		// requests reach the new server.
		System.setProperty("indexisto.api", StubServer.start(0));
		activity.findViewById(R.id.streamsListReload).performClick();
		AppHarness.settle();
		List<String> sites = AppHarness.texts(activity.findViewById(R.id.streamsListView));
		assertTrue(sites.toString(), sites.contains("The Verge") && sites.contains("NASA"));
		// A successful reload hides its button.
		assertEquals(View.GONE, activity.findViewById(R.id.streamsListReload).getVisibility());

		// The topics list is reloaded separately; the sites list's reload does not fill it.
		activity.findViewById(R.id.interestsStartButt2).performClick();
		activity.findViewById(R.id.interestsListReload).performClick();
		AppHarness.settle();
		assertEquals(View.GONE, activity.findViewById(R.id.interestsListReload).getVisibility());
		AppHarness.row((ViewGroup) activity.findViewById(R.id.interestsListView), "Space").performClick();
		activity.findViewById(R.id.startScreenOk).performClick();
		// Confirming builds the feed, and the run gives it time to load before its card title is
		// checked.
		AppHarness.run(activity, 1000);
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(FeedTabs.TAG));
		assertTrue(AppHarness.texts(activity.getWindow().getDecorView()).contains("Astronaut Scott Kelly returns after a year in space"));
	}
}

/*
 * Follows a referrer through three stages, in this order. First, in moderator mode, the settings
 * screen's referrer button stores it as the broadcasted referrer, and the activity referrer stays
 * empty. Second, after the first activity is torn down, a new launch records it in the activity
 * referrer. Third, the tracker's list holds launch as its first event, along with a registration
 * event and the feed screen's custom event. The order matters, because only the second launch
 * reads the stored value.
 */
package com.drarotro;

import com.drarotro.common.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.android.mytracker.MyTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An INSTALL_REFERRER broadcast (here the moderator's test button) reaches ReferrerHandler,
 * which stores it; the activity records it on its next start; the tracker gets the app's events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ReferrerTest {

	/**
	 * The value is compared character for character against what is stored, so it must be stored
	 * exactly as broadcast, still percent-encoded.
	 */
	private static final String REFERRER = "utm_source=ref&utm_campaign=search%3A%D0%98%D0%B2%D0%B0%D0%BD%20%D0%A3%D1%80%D0%B3%D0%B0%D0%BD%D1%82";

	@Test
	public void referrerBroadcastIsStoredRecordedOnTheNextStartAndTracked() throws Exception {
		ActivityController<IndexistoActivity> first = FeedTabsHarness.launch();
		// Moderator mode is set before settings is opened, so the screen is built in that mode.
		SettingsProvider.getInstance().setModeratorMode(true);
		FeedTabsHarness.navigatorBottom(first.get()).findViewById(R.id.navBottomSettings).performClick();
		AppHarness.settle();
		first.get().findViewById(R.id.settingsreferrerIntent).performClick();
		AppHarness.settle();
		assertEquals(REFERRER, SettingsProvider.getInstance().getBroadcastedReferrer());
		assertEquals("", SettingsProvider.getInstance().getActivityReferrer());
		// Full teardown, so the next launch is a new activity that goes through onCreate.
		first.pause().stop().destroy();

		AppHarness.launch();
		// Only the start is checked: "onCreate", two spaces, then the referrer. Anything after
		// that may vary.
		assertTrue(SettingsProvider.getInstance().getActivityReferrer().startsWith("onCreate  " + REFERRER));

		List<Map<String, String>> tracked = MyTracker.getTrackedEvents();
		assertEquals("launch", tracked.get(0).get("event"));
		assertTrue(tracked.toString(), tracked.contains(event("registration", null)));
		assertTrue(tracked.toString(), tracked.contains(event("custom", "activity_Feed Screen")));
	}

	/**
	 * Builds an entry shaped like the tracked ones. custom_event is left out instead of being set
	 * to null, so the registration entry matches only a tracked map that has no such key.
	 */
	private static Map<String, String> event(String event, String customEvent) {
		Map<String, String> entry = new HashMap<String, String>();
		entry.put("event", event);
		if (customEvent != null) {
			entry.put("custom_event", customEvent);
		}
		return entry;
	}
}

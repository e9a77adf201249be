/*
 * Robolectric test of the progress strip and its cancel button. While the test holds the stub's
 * class lock, a refresh and one direct getAllFeeds call wait on the server. The strip must slide
 * in with its text; cancel must hide it, show a toast and switch offline mode on. After the lock
 * is released, the direct call must have got exactly one network error, delivered on the main
 * thread.
 */
package com.drarotro;

import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;

import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.api.RemoteService;
import com.drarotro.composers.api.RemoteServiceResults;
import com.drarotro.events.NeedAllFreshFeedsEvent;
import com.drarotro.views.blocks.ProgressController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The progress strip follows a running call; its cancel aborts the call and goes offline. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class CancelRequestsTest {

	@Test
	public void cancelOnTheProgressStripAbortsTheRunningRefreshAndGoesOffline() throws Exception {
		IndexistoActivity activity = FeedTabsHarness.launch().get();
		ProgressController strip = FeedTabsHarness.find(activity.getWindow().getDecorView(), ProgressController.class);
		// A negative top margin keeps the strip out of sight above its container; zero shows it.
		assertTrue(topMargin(strip) < 0);

		// the stub answers under its class lock: holding it keeps the refresh waiting for the server
		final List<Boolean> errorsOnMainThread = Collections.synchronizedList(new ArrayList<Boolean>());
		synchronized (StubServer.class) {
			EventBus.getDefault().post(new NeedAllFreshFeedsEvent());
			// A second call with the test's own callback, so the thread and number of its error
			// reports can be recorded.
			RemoteService.getInstance().getAllFeeds(new RemoteServiceResults() {
				public void onNetworkError(String result) {
					errorsOnMainThread.add(Looper.myLooper() == Looper.getMainLooper());
				}

				public void onApiError(String result) {
				}

				public void onOk(String result) {
				}
			}, true);
			AppHarness.settle();
			// While the calls are held, the strip must be fully shown.
			assertEquals(0, topMargin(strip));
			assertTrue(AppHarness.texts(strip).toString(), AppHarness.texts(strip).contains("Downloading articles "));

			// Cancel is tapped while the calls are still blocked on the server.
			strip.findViewById(R.id.progressControllerCancel).performClick();
			AppHarness.settle();
			assertEquals("All requests were cancelled", ShadowToast.getTextOfLatestToast());
			assertTrue(topMargin(strip) < 0);
			assertTrue(SettingsProvider.getInstance().isOffLineMode());
			assertFalse(((SwitchCompat) activity.findViewById(R.id.navTopOfflineSwitcher)).isChecked());
		}
		// Leaving the synchronized block lets the stub answer. This settle gives any late second
		// error time to arrive, so the list check below also rules out duplicates.
		AppHarness.settle();
		// one cancel reaches each waiting call once, on the main thread
		assertEquals(Collections.singletonList(true), errorsOnMainThread);
		assertTrue(SettingsProvider.getInstance().isOffLineMode());
		// After the cancel the feed still shows articles it already had.
		assertTrue(AppHarness.texts(activity.getWindow().getDecorView()).contains("Apple unveils a smaller iPhone with a big camera"));
	}

	private static int topMargin(ProgressController strip) {
		return ((ViewGroup.MarginLayoutParams) strip.getLayoutParams()).topMargin;
	}
}

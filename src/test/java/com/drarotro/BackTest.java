/*
 * Robolectric test of the back button's order from the first run. A screen opened from a card is
 * closed first, then the open Navigator drawer, and last a confirmation dialog is shown that
 * finishes the activity when confirmed.
 */
package com.drarotro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;

import com.drarotro.views.fragments.feed.FeedTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Back closes the screen on top of the feed tabs, then the open drawer, then asks whether to
 * close the app, which closes on "yes".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class BackTest {

	@Test
	public void backClosesTheTopScreenThenTheDrawerThenAsksToCloseTheApp() throws Exception {
		AppHarness.startServer();
		IndexistoActivity activity = AppHarness.firstRun().get();
		ViewGroup cards = AppHarness.shownFeedView(activity).recyclerView;
		// Tapping the card's source name opens a screen on top of FeedTabs, so the back stack
		// holds two entries.
		AppHarness.row(cards, "Apple's App Store gets search ads").findViewById(R.id.sourceName).performClick();
		AppHarness.run(activity, 1000);
		assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
		activity.onBackPressed();
		AppHarness.run(activity, 1000);
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		// The one entry left must be FeedTabs itself.
		assertEquals(FeedTabs.TAG, activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());

		AppHarness.openNavigator(activity);
		DrawerLayout drawers = (DrawerLayout) activity.findViewById(R.id.mainActivityDrawerLayout);
		assertTrue(drawers.isDrawerOpen(Gravity.LEFT));
		activity.onBackPressed();
		AppHarness.run(activity, 1000);
		assertFalse(drawers.isDrawerOpen(Gravity.LEFT));
		// This back press only closed the drawer; no dialog may appear yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title is compared with the app's Russian string as it is, so changing that text
		// breaks this check.
		assertEquals("Закрыть приложение?", shadowOf(dialog).getTitle());
		// Showing the dialog must not finish the activity; only the positive button does.
		assertFalse(activity.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.settle();
		assertTrue(activity.isFinishing());
	}
}

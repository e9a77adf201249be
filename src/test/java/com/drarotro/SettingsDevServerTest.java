/*
 * In moderator mode, opens settings, taps the dev switch and confirms its dialog. It then checks a
 * done toast, the settings fragment gone, the dev flag on and the stored feeds list empty. The API
 * address must still be the stub server's address with /api/1_0 appended.
 */
package com.drarotro;

import android.app.AlertDialog;

import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.api.ApiRequestFactory;
import com.drarotro.composers.db.DBService;
import com.drarotro.views.fragments.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The moderator's dev server switch on the settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class SettingsDevServerTest {

	@Test
	public void devSwitchClearsStoredDataClosesSettingsAndKeepsTheStubServer() throws Exception {
		IndexistoActivity activity = FeedTabsHarness.launch().get();
		SettingsProvider.getInstance().setModeratorMode(true);
		FeedTabsHarness.navigatorBottom(activity).findViewById(R.id.navBottomSettings).performClick();
		AppHarness.settle();
		activity.findViewById(R.id.settingsDev).performClick();
		// The confirmation is a platform AlertDialog, so its positive button is reached through
		// Robolectric's latest-dialog record before settling.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.settle();

		assertEquals("DONE. Restart app (remove from memory)", ShadowToast.getTextOfLatestToast());
		// Settings closes itself after the switch.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG));
		assertTrue(SettingsProvider.getInstance().isDev());
		assertTrue(DBService.getInstance().getFeedsList().isEmpty());
		// startServer is called again only to get the stub server's base address, which the
		// assertion expects to be the one already in use.
		assertEquals(AppHarness.startServer() + "/api/1_0", ApiRequestFactory.getApiUrl());
	}
}

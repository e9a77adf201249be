/*
 * Opens settings from the bottom navigator and checks its stored counts. It then clears the image
 * cache, changes the push and Wi-Fi image options, the download depth and one download time, and
 * presses OK. The saved values are read back from SettingsProvider. The scheduled alarms must
 * carry exactly the saved download and push times. The downloader screen, opened from the More
 * menu, must show the same time and, after its own OK, store it in the indx preferences. The steps
 * must stay in this order, because every later check reads what the earlier OK saved.
 */
package com.drarotro;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.drarotro.almservice.AlarmCommands;
import com.drarotro.common.SettingsProvider;
import com.drarotro.views.fragments.SettingsFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen from the drawer, its counts, its choices and OK, whose time the downloader screen keeps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class SettingsTest {

	@Test
	public void settingsShowStoredCountsAndOkStoresChoicesAndReschedulesAlarms() throws Exception {
		IndexistoActivity activity = FeedTabsHarness.launch().get();
		FeedTabsHarness.navigatorBottom(activity).findViewById(R.id.navBottomSettings).performClick();
		AppHarness.settle();
		View settings = activity.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG).getView();

		// The cache directory is taken before clearing, so the same File is listed again
		// afterwards.
		File imageCache = ImageLoader.getInstance().getDiskCache().getDirectory();
		List<String> texts = AppHarness.texts(settings);
		assertTrue(texts.toString(), texts.contains("4 feeds"));
		// The count line must match the number of files in the directory, and the next check makes
		// sure there was something to clear.
		assertTrue(texts.contains(imageCache.list().length + " images in the cache"));
		assertTrue(imageCache.list().length > 0);
		settings.findViewById(R.id.clearImagesDownloads).performClick();
		AppHarness.settle();
		// After clearing, the directory is empty and the count line reads 0.
		assertEquals(0, imageCache.list().length);
		assertTrue(AppHarness.texts(settings).contains("0 images in the cache"));

		// Each click toggles a checkbox; both are expected off after saving, so both start on.
		settings.findViewById(R.id.settingsPushCheckBox).performClick();
		settings.findViewById(R.id.skipImageDownloadIfNoWiFi).performClick();
		((Spinner) settings.findViewById(R.id.downloaderDeepSpinner)).setSelection(2);
		// Adds a time row. Row 0 is then opened, set to 6:05 in the TimePickerDialog and
		// confirmed.
		settings.findViewById(R.id.settingsDownAddTime).performClick();
		ViewGroup downloadTimes = (ViewGroup) settings.findViewById(R.id.settingsDownTimesHolder);
		downloadTimes.getChildAt(0).findViewById(R.id.timeSelectorTime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(6, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settings.findViewById(R.id.settingsOK).performClick();
		AppHarness.settle();

		assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(SettingsFragment.TAG));
		SettingsProvider stored = SettingsProvider.getInstance();
		assertFalse(stored.isPushEnabled());
		assertFalse(stored.isSkipImageDownloadIfNoWiFi());
		assertEquals(100, stored.getDownloadDeep());
		// Times are stored as hour:minute with no zero padding, so 6:05 is saved as "6:5".
		assertEquals(Arrays.asList("6:5"), stored.getDownloadTimesArr());
		// The push times are not touched here and keep their stored values.
		assertEquals(Arrays.asList("10:10", "19:0"), stored.getPushTimesArr());
		// the re-broadcast settings reached the alarm rescheduler: one alarm per saved time
		Set<String> alarmTimes = new HashSet<String>();
		// Each scheduled alarm's PendingIntent carries its time as a string extra. The set of
		// those times must equal the three saved ones, download and push together, so no other
		// time is scheduled.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			alarmTimes.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra(AlarmCommands.DOWNLOAD_SRV_ALARM_TIME));
		}
		assertEquals(new HashSet<String>(Arrays.asList("6:5", "10:10", "19:0")), alarmTimes);

		// the downloader screen shows the same time, and its OK keeps it
		((Toolbar) activity.findViewById(R.id.feedTabsToolbar)).getMenu().performIdentifierAction(R.id.feed_tabs_more, 0);
		// Picks the item with id 2 of the More popup, which opens the screen that holds
		// articleLayout.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
		AppHarness.settle();
		View downloader = activity.findViewById(R.id.articleLayout);
		// The list's toString joins texts with ", ", so this row reads hour 6, minute 5, then the
		// row's x.
		assertTrue(AppHarness.texts(downloader).toString().contains("Download times, 6, 5, x"));
		downloader.findViewById(R.id.downloaderOK).performClick();
		AppHarness.settle();
		// The downloader's OK writes the time under "times" in the indx preferences.
		assertEquals("6:5", activity.getSharedPreferences("indx", Context.MODE_PRIVATE).getString("times", null));
	}
}

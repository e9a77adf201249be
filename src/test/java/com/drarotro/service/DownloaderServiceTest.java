/*
 * Runs the app's offline download path end to end under Robolectric: a stored 9:30 time, a boot
 * broadcast, the service that broadcast starts, then every download alarm fired by hand. It then
 * checks the single notification, the wake lock and the downloader screen's texts. After that it
 * changes the first row's hour and presses OK, and reads the result back two ways: by reopening
 * the screen and from the trigger times of the download alarms. Both helpers rely on state that
 * lasts the whole run: openDownloader on the latest popup menu, and downloadAlarms on the one
 * ShadowAlarmManager.
 */
package com.drarotro.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.drarotro.AppHarness;
import com.drarotro.IndexistoActivity;
import com.drarotro.R;
import com.drarotro.common.SettingsProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boot broadcast reaches DownAutoStart, whose DownloaderSrv sets the daily alarms and
 * on the download alarm runs DownArticlesWorker; the downloader screen shows the stored times, the
 * download queue and the image cache, and its OK moves the download alarm to a changed time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class DownloaderServiceTest {

	@Test
	public void bootStartsDownloaderWhoseAlarmDownloadsFeedsAndNotifies() throws Exception {
		AppHarness.startServer();
		IndexistoActivity activity = AppHarness.launch().get();
		activity.findViewById(R.id.startAutocreateOk).performClick();
		AppHarness.settle();
		Application app = RuntimeEnvironment.getApplication();
		// Stored before the boot broadcast, because the alarms are set when the service starts;
		// the unpadded "9:30" form matches how the alarm check at the end writes hours and
		// minutes.
		SettingsProvider.getInstance().setDownloadTimesArr(Arrays.asList("9:30"));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records startService calls, so the intent the receiver started is taken
		// from the shadow and the service is built from it, then created and started with flags 0
		// and startId 1.
		Robolectric.buildService(DownloaderSrv.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		for (ShadowAlarmManager.ScheduledAlarm alarm : downloadAlarms(alarms)) {
			alarms.fireAlarm(alarm);
		}
		AppHarness.settle();
		List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, notifications.size());
		assertEquals("SpaceX lands a rocket on a drone ship at sea", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// The image count is read after the download, so the screen must show the number of files
		// now in the ImageLoader disk cache directory: 3 cached files give "Clear 3 images".
		String shown = openDownloader(activity);
		assertTrue(shown, shown.contains("Download times, 9, 30, x, Add a time, Clear 0 tasks, Clear "
				+ ImageLoader.getInstance().getDiskCache().getDirectory().list().length + " images"));

		// The screen's OK stores a changed time where its next opening and the alarms read it.
		ViewGroup firstRow = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.downloaderTimesHolder)).getChildAt(0);
		((Spinner) firstRow.getChildAt(0)).setSelection(7);
		activity.findViewById(R.id.downloaderOK).performClick();
		AppHarness.settle();
		shown = openDownloader(activity);
		assertTrue(shown, shown.contains("Download times, 7, 30, x"));
		List<String> alarmTimes = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : downloadAlarms(alarms)) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.getTriggerAtMs());
			// Read in the default time zone and joined without padding, so an alarm at 07:05 would
			// give "7:5".
			alarmTimes.add(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
		}
		// Exactly one entry is required, so the 9:30 download alarm must be replaced rather than
		// joined by a second one.
		assertEquals(Arrays.asList("7:30"), alarmTimes);
	}

	/**
	 * Opens the screen through the toolbar's feed_tabs_more action and then the item with id 2 of
	 * the popup menu shown last, then returns the texts under articleLayout as one string for
	 * contains checks.
	 */
	private static String openDownloader(IndexistoActivity activity) {
		((Toolbar) activity.findViewById(R.id.feedTabsToolbar)).getMenu().performIdentifierAction(R.id.feed_tabs_more, 0);
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(2, 0);
		AppHarness.settle();
		return AppHarness.texts(activity.findViewById(R.id.articleLayout)).toString();
	}

	/**
	 * Keeps only alarms whose saved PendingIntent extra equals DOWNLOAD_SRV_ALARM_DOWNLOAD;
	 * calling equals on the constant means an alarm with no such extra (null) never matches.
	 */
	private static List<ShadowAlarmManager.ScheduledAlarm> downloadAlarms(ShadowAlarmManager alarms) {
		List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (DownloaderSrv.DOWNLOAD_SRV_ALARM_DOWNLOAD.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra(DownloaderSrv.DOWNLOAD_SRV_ALARM_EXTRA))) {
				found.add(alarm);
			}
		}
		return found;
	}
}

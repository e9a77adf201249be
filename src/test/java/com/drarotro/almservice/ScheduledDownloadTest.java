/*
 * Saves one download time in SettingsProvider, sends the settings-update broadcast, then checks
 * the alarms this leaves. Expected are the download alarm at that time plus two push alarms, all
 * repeating daily. runAlarm then fires only the download alarm under a chosen network type and
 * runs the AlarmDownloadService start it records. The first run, on mobile data, must notify but
 * leave the image uncached. The second run, on Wi-Fi, must cache the image and release the wake
 * lock.
 */
package com.drarotro.almservice;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.drarotro.AppHarness;
import com.drarotro.IndexistoActivity;
import com.drarotro.R;
import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.common.SettingsProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings broadcast sets the daily alarms; the download alarm reaches
 * AlarmEventsReciever, whose AlarmDownloadService fetches the feeds, notifies the newest article
 * and caches the images on Wi-Fi only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ScheduledDownloadTest {

	@Test
	public void dailyAlarmDownloadsFeedsNotifiesAndCachesImagesOnWifi() throws Exception {
		AppHarness.startServer();
		AppHarness.launch().get().findViewById(R.id.startAutocreateOk).performClick();
		AppHarness.settle();
		Application app = RuntimeEnvironment.getApplication();
		SettingsProvider.getInstance().setDownloadTimesArr(Arrays.asList("9:30"));
		// setPackage keeps the broadcast within this app. Idling the main looper delivers it
		// before the alarms are read.
		app.sendBroadcast(new Intent(AlarmCommands.DOWNLOAD_SRV_UPDATE_SETTINGS).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();

		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		Set<String> set = new HashSet<String>();
		// Each alarm becomes "hour:minute command interval" with the minute unpadded, which is why
		// 19:00 appears as 19:0. Using a set makes the check independent of scheduling order, and
		// duplicate alarms are folded into one entry.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			String command = shadowOf(alarm.operation).getSavedIntent().getStringExtra(AlarmCommands.DOWNLOAD_SRV_ALARM_EXTRA);
			Calendar at = Calendar.getInstance();
			// triggerAtTime is turned into hour and minute in the default time zone of
			// Calendar.getInstance.
			at.setTimeInMillis(alarm.triggerAtTime);
			set.add(at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + " " + command + " " + alarm.interval);
		}
		long day = AlarmManager.INTERVAL_DAY;
		// Only 9:30 comes from the test. The two push times appear without being set here, and all
		// three intervals must equal one day.
		assertEquals(new HashSet<String>(Arrays.asList("9:30 DOWNLOAD_SRV_ALARM_DOWNLOAD " + day,
				"10:10 DOWNLOAD_SRV_ALARM_PUSH " + day, "19:0 DOWNLOAD_SRV_ALARM_PUSH " + day)), set);

		String image = ImageUrlsProvider.getBigImage("nasa-11a");
		// On mobile data the download must still post exactly one notification, titled as expected
		// and with the top feed article as its text, but it must not cache the big image.
		runAlarm(app, alarms, ConnectivityManager.TYPE_MOBILE);
		List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, notifications.size());
		assertEquals("популярное в фидах", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("SpaceX lands a rocket on a drone ship at sea", notifications.get(0).extras.getString(Notification.EXTRA_TEXT));
		assertNull(DiskCacheUtils.findInCache(image, ImageLoader.getInstance().getDiskCache()));

		runAlarm(app, alarms, ConnectivityManager.TYPE_WIFI);
		// Waits up to 50 times 200 ms for both the cached image and the release of the latest wake
		// lock, because the download finishes off the test thread.
		for (int i = 0; i < 50 && (DiskCacheUtils.findInCache(image, ImageLoader.getInstance().getDiskCache()) == null
				|| ShadowPowerManager.getLatestWakeLock().isHeld()); i++) {
			Thread.sleep(200);
		}
		assertNotNull(DiskCacheUtils.findInCache(image, ImageLoader.getInstance().getDiskCache()));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	/**
	 * Sets the active network before firing, so the run sees the chosen type. Fires every
	 * scheduled alarm whose intent extra is the download command and delivers it on the main
	 * looper. Then builds AlarmDownloadService from the next started-service intent and waits for
	 * it to settle.
	 */
	private static void runAlarm(Application app, ShadowAlarmManager alarms, int network) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (AlarmCommands.DOWNLOAD_SRV_ALARM_DOWNLOAD.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra(AlarmCommands.DOWNLOAD_SRV_ALARM_EXTRA))) {
				alarms.fireAlarm(alarm);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		Robolectric.buildService(AlarmDownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		AppHarness.settle();
	}
}

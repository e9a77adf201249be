/*
 * Rebuilds the whole alarm schedule whenever it receives a broadcast from its own package or one
 * with no package. It first cancels the download alarms with request codes 0 to 29. It then sets
 * one daily RTC_WAKEUP alarm for each configured download time, and after those one for each push
 * time, numbering the request codes consecutively. Each alarm broadcasts DOWNLOAD_SRV_ALARM with
 * the command and time extras that AlarmEventsReciever reads.
 */
package com.drarotro.almservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;

import java.util.Calendar;
import java.util.List;

// Only Reshedulers
public class AlarmResheduleReciever extends BroadcastReceiver {

	private static final int PERIOD = 5000;

	AlarmManager alarmManager;
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("stiplea9 intent=" + intent.getAction());

		this.context = context;

		if (!(intent.getPackage() == null) && !intent.getPackage().equals(context.getPackageName())) {
			// данный интент НЕ МОЙ
			Logger.log("stiplea9  NOT My Package");
			return;
		}

		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		reScheduleAll();

	}

	private void reScheduleAll() {

		Logger.log("stiplea9 ");

		// уберем все алармы
		for (int i = 0; i < 30; i++) {
			// Cancelling matches a PendingIntent by request code and by the intent's action and
			// package; extras are ignored, so this bare intent matches the scheduled ones. Only
			// codes 0 to 29 are cleared, and alarms with code 30 or higher stay.
			Intent intentAlarmToDownloadExt = new Intent(AlarmCommands.DOWNLOAD_SRV_ALARM);
			intentAlarmToDownloadExt.setAction(AlarmCommands.DOWNLOAD_SRV_ALARM);
			intentAlarmToDownloadExt.addFlags(Intent.FLAG_FROM_BACKGROUND);
			intentAlarmToDownloadExt.setPackage(context.getPackageName());

			PendingIntent pIntent = PendingIntent.getBroadcast(context,
					i, intentAlarmToDownloadExt,
					PendingIntent.FLAG_UPDATE_CURRENT);

			alarmManager.cancel(pIntent);
		}

		// One counter runs through both lists. For example, two download times and one push time
		// get codes 0 and 1 for DOWNLOAD and code 2 for PUSH, and FLAG_UPDATE_CURRENT replaces the
		// extras of any existing intent with the same code.
		int almNum = 0;
		List<String> downTimes = SettingsProvider.getInstance().getDownloadTimesArr();
		for (String downTime : downTimes) {
			setRepeatedAlarm(getHour(downTime), getMinute(downTime), 0, almNum, AlarmCommands.DOWNLOAD_SRV_ALARM_DOWNLOAD);
			almNum++;
		}

		List<String> pushTimes = SettingsProvider.getInstance().getPushTimesArr();
		for (String pushTime : pushTimes) {
			setRepeatedAlarm(getHour(pushTime), getMinute(pushTime), 0, almNum, AlarmCommands.DOWNLOAD_SRV_ALARM_PUSH);
			almNum++;
		}
	}

	private void setRepeatedAlarm(int hour, int minute, int second, int requestCode, String extraAction) {
		// create an Intent

		Intent intentAlarmToDownloadExt = new Intent(AlarmCommands.DOWNLOAD_SRV_ALARM);
		intentAlarmToDownloadExt.setAction(AlarmCommands.DOWNLOAD_SRV_ALARM);
		intentAlarmToDownloadExt.addFlags(Intent.FLAG_FROM_BACKGROUND);

		intentAlarmToDownloadExt.putExtra(AlarmCommands.DOWNLOAD_SRV_ALARM_EXTRA, extraAction);
		intentAlarmToDownloadExt.putExtra(AlarmCommands.DOWNLOAD_SRV_ALARM_TIME, hour + ":" + minute);

		intentAlarmToDownloadExt.setPackage(context.getPackageName());

		PendingIntent pIntent = PendingIntent.getBroadcast(context,
				requestCode, intentAlarmToDownloadExt,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The alarm is set for today at hour:minute:second, and the milliseconds keep their
		// current value. If that moment is now or already past, it moves one day plus 1 ms ahead.
		// For example, at 14:00 a 9:30 entry first fires tomorrow at 9:30.
		Calendar now = Calendar.getInstance();
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		long alarmTime = calendar.getTimeInMillis();
		if (calendar.getTimeInMillis() <= now.getTimeInMillis()) {
			alarmTime = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY + 1;
		} else {
			alarmTime = calendar.getTimeInMillis();
		}

		long INTERVAL_HOUR_D = AlarmManager.INTERVAL_DAY;

		// The alarm repeats every 24 hours from that first time. Since API 19, setRepeating
		// delivery is inexact.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				alarmTime, INTERVAL_HOUR_D, pIntent);
		Logger.log("stiplea9 settted ALARM " + hour + ":" + minute + " extra=" + extraAction, true);
	}

	/**
	 * Parses the text before the first colon, so "7:45" gives 7. A non-numeric or null value gives
	 * 0.
	 */
	private int getHour(String myTime) {
		int hour = 0;
		try {
			hour = Integer.valueOf(myTime.split(":")[0]);
		} catch (Exception e) {
			hour = 0;
		}

		return hour;
	}

	/**
	 * Parses the text after the first colon, so "7:45" gives 45. A missing part, as in "7", or a
	 * non-numeric one gives 0.
	 */
	private int getMinute(String myTime) {
		int minute = 0;
		try {
			minute = Integer.valueOf(myTime.split(":")[1]);
		} catch (Exception e) {
			minute = 0;
		}

		return minute;
	}
}

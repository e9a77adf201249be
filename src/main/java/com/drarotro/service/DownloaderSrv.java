/*
 * Keeps a background service alive and runs article downloads and push checks at daily times read
 * from SettingsProvider. onCreate sets one repeating daily broadcast alarm per configured time,
 * registers a receiver for those alarms and for a settings-changed action, and on KitKat starts a
 * self-renewing restart alarm. Each alarm builds a DownArticlesWorker and runs it on a new thread.
 * A settings broadcast cancels and rebuilds every alarm. onTaskRemoved and START_STICKY bring the
 * service back after it stops.
 */
package com.drarotro.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.SystemClock;

import com.drarotro.Indexisto;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.common.SupLogger;

import java.util.Calendar;
import java.util.List;

public class DownloaderSrv extends Service {
	public static final String DOWNLOAD_SRV_UPDATE_SETTINGS = "DOWNLOAD_SRV_UPDATE_SETTINGS";
	public static final String DOWNLOAD_SRV_ALARM = "DOWNLOAD_SRV_ALARM";
	public static final String DOWNLOAD_SRV_ALARM_EXTRA = "DOWNLOAD_SRV_ALARM_EXTRA";
	public static final String DOWNLOAD_SRV_ALARM_TIME = "DOWNLOAD_SRV_ALARM_TIME";
	public static final String DOWNLOAD_SRV_ALARM_PUSH = "DOWNLOAD_SRV_ALARM_PUSH";
	public static final String DOWNLOAD_SRV_ALARM_DOWNLOAD = "DOWNLOAD_SRV_ALARM_DOWNLOAD";
	public static final String DOWNLOAD_SRV_ALARM_TICTAC = "DOWNLOAD_SRV_ALARM_TICTAC";
	private List<String> sheduledIds;
	private DownWorker downWorker;
	private Thread backgroundThread;
	PowerManager powerManager;
	private AlarmManager alarmManagerm;
	private Indexisto indexisto;
	private SharedPreferences preferences;
	/**
	 * Set true by ensureServiceStaysRunning on every SDK level; onStartCommand checks it before
	 * starting the restart loop again.
	 */
	private boolean handlerRunning=false;
	private boolean IS_RUNNING=false;

	@Override
	public void onTaskRemoved(final Intent rootIntent) {
		Logger.log("lift9 onTaskRemoved",true);
		// Asks the system to start this service again one second after the app's task is removed;
		// ELAPSED_REALTIME does not wake the device, so the restart may wait until it is awake.
		Intent restartService = new Intent(getApplicationContext(), this.getClass());
		restartService.setPackage(getPackageName());
		PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);

		AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePI);
	}

	@Override
	public void onCreate() {
		Logger.log("lift9 "+getPackageName());
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		alarmManagerm = (AlarmManager) getSystemService(ALARM_SERVICE);

		indexisto = (Indexisto) getApplication();
		preferences = getSharedPreferences("indx", Context.MODE_MULTI_PROCESS);
		// Alarms are cancelled and rebuilt from current settings each time the service is created,
		// including after a restart.
		reScheduleAll();

		IntentFilter filter = new IntentFilter();
		filter.addAction(DOWNLOAD_SRV_UPDATE_SETTINGS);
		filter.addAction(DOWNLOAD_SRV_ALARM);
		// From API 33 a runtime receiver must state whether it is exported; RECEIVER_NOT_EXPORTED
		// limits it to this app's own broadcasts, which the alarm PendingIntents here are.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		ensureServiceStaysRunning();

	}

	private void ensureServiceStaysRunning() {
		Logger.log("lift9 ensureServiceStaysRunning",true);
		handlerRunning=true;
		// Runs only on API 19. A main-thread handler re-arms a restart alarm 5 minutes ahead every
		// 2 minutes. FLAG_CANCEL_CURRENT replaces the previous alarm, so while the process lives
		// the alarm keeps moving out. If the process dies, the alarm fires within 5 minutes and
		// starts the service with ALARM_RESTART_SERVICE_DIED.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
			Logger.log("lift9 ensureServiceStaysRunning its KITKAT",true);
			final Intent restartIntent = new Intent(this, DownloaderSrv.class);
			restartIntent.putExtra("ALARM_RESTART_SERVICE_DIED", true);
			restartIntent.setPackage(getPackageName());
			final AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

			Handler restartServiceHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Logger.log("lift9 ensureServiceStaysRunning handleMessage",true);
					PendingIntent pintent = PendingIntent.getService(getApplicationContext(), 0, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					alarmMgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 300000, pintent);
					sendEmptyMessageDelayed(0, 120000);
				}
			};
			restartServiceHandler.sendEmptyMessageDelayed(0, 0);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.log("lift9 onStartCommand",true);
		// The intent is null when the system recreates this sticky service with no pending start.
		if (intent != null && intent.getBooleanExtra("ALARM_RESTART_SERVICE_DIED", false)) {
			Logger.log("lift9 onStartCommand its ALARM_RESTART_SERVICE_DIED",true);
			if(handlerRunning==false){
				Logger.log("lift9 onStartCommand its ALARM_RESTART_SERVICE_DIED, IS_RUNNING=true",true);
				ensureServiceStaysRunning();
			}
		}
		// START_STICKY asks the system to recreate the service after its process is killed.
		return START_STICKY;
	}

	final Messenger mMessenger = new Messenger(new IncomingHandler());

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Logger.log("srv901 msg.what " +  msg.what);
		}
	}

	/**
	 * Cancels request codes 0 to 29 first. Cancel matches on action, package and request code, not
	 * on extras, so alarms with any command extra are removed. New alarms share one counter: with
	 * two download times and one push time, the downloads get codes 0 and 1 and the push gets 2.
	 */
	private void reScheduleAll() {
		SupLogger.appendLog("DownloaderSrv.reScheduleAll");
		Logger.log("srv901");
		for(int t=0; t<30;t++) {
			Intent intent1 = new Intent(DOWNLOAD_SRV_ALARM);
			intent1.setAction(DOWNLOAD_SRV_ALARM);
			intent1.addFlags(Intent.FLAG_FROM_BACKGROUND);
			intent1.setPackage(getPackageName());
			PendingIntent pIntent1 = PendingIntent.getBroadcast(this, t, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManagerm.cancel(pIntent1);
		}
		int cnt=0;
		List<String> downTimes = SettingsProvider.getInstance().getDownloadTimesArr();
		for(String downTime : downTimes) {
			Logger.log("downTime" + downTime,true);
			setRepeatedAlarm(getHour(downTime), getMinute(downTime), 0, cnt, DOWNLOAD_SRV_ALARM_DOWNLOAD);
			cnt++;
		}

		List<String> pushTimes = SettingsProvider.getInstance().getPushTimesArr();
		for(String pushTime : pushTimes) {
			Logger.log("pushTime" + pushTime,true);
			setRepeatedAlarm(getHour(pushTime), getMinute(pushTime), 0, cnt, DOWNLOAD_SRV_ALARM_PUSH);
			cnt++;
		}
	}

	/**
	 * Parses the part before the first colon; a missing, null or non-numeric value yields 0, so
	 * "7:05" gives 7 and "x" gives 0.
	 */
	private int getHour(String myTime){
		int ret=0;
		try{
			ret=Integer.valueOf(myTime.split(":")[0]);
		}catch (Exception e){

		}
		return ret;
	}
	/**
	 * Parses the part after the first colon: "7:05" gives 5, and "12" with no colon throws inside
	 * the try and yields 0.
	 */
	private int getMinute(String myTime){
		int ret=0;
		try{
			ret=Integer.valueOf(myTime.split(":")[1]);
		}catch (Exception e){

		}
		return ret;
	}

	/**
	 * The first trigger is RTC time 1000 ms, long past, so the alarm fires at once and then
	 * repeats every 10 seconds; the receiver only logs the TICTAC command.
	 */
	private void setRepeatedMinutesAlarm(int requestCode) {
		Intent intent1 = new Intent(DOWNLOAD_SRV_ALARM);
		intent1.setAction(DOWNLOAD_SRV_ALARM);
		intent1.addFlags(Intent.FLAG_FROM_BACKGROUND);
		intent1.putExtra(DOWNLOAD_SRV_ALARM_EXTRA, DOWNLOAD_SRV_ALARM_TICTAC);
		intent1.setPackage(getPackageName());
		PendingIntent pIntent1 = PendingIntent.getBroadcast(this, requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManagerm.setRepeating(AlarmManager.RTC_WAKEUP, 1000, 10000, pIntent1);
	}

	private void setRepeatedAlarm(int nHour, int nMin, int nSec, int requestCode, String extra) {
		Intent intent1 = new Intent(DOWNLOAD_SRV_ALARM);
		intent1.setAction(DOWNLOAD_SRV_ALARM);
		intent1.addFlags(Intent.FLAG_FROM_BACKGROUND);
		intent1.putExtra(DOWNLOAD_SRV_ALARM_EXTRA, extra);
		// Hour and minute are joined without padding, so 9 and 5 give "9:5"; the receiver only
		// logs this value.
		intent1.putExtra(DOWNLOAD_SRV_ALARM_TIME, nHour+":"+nMin);
		intent1.setPackage(getPackageName());
		PendingIntent pIntent1 = PendingIntent.getBroadcast(this, requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
		Calendar now = Calendar.getInstance();
		Calendar pushAt = Calendar.getInstance();
		pushAt.set(Calendar.HOUR_OF_DAY, nHour);
		pushAt.set(Calendar.MINUTE, nMin);
		pushAt.set(Calendar.SECOND, nSec);
		long at;
		// pushAt keeps today's date and the current milliseconds. A time at or before now moves to
		// the next day: at 14:00 a 09:30 setting gives today 09:30 plus 86400001 ms, about
		// tomorrow 09:30. A 16:00 setting stays today.
		if (pushAt.getTimeInMillis() <= now.getTimeInMillis())
			at = pushAt.getTimeInMillis() + 86400001;
		else
			at = pushAt.getTimeInMillis();

		// Repeats every 86400000 ms, one day, from the first trigger; RTC_WAKEUP wakes the device
		// to deliver it.
		alarmManagerm.setRepeating(AlarmManager.RTC_WAKEUP, at, 86400000, pIntent1);
		Logger.log("lift9 settted ALARM "+nHour+":"+nMin+" extra="+extra,true);
	}

	@Override
	public void onDestroy() {
		Logger.log("srv901 lifecycle");
		IS_RUNNING=false;
			if (receiver != null)
				unregisterReceiver(receiver);
	
			// The worker is stopped through its flag and the thread by interrupt; only the latest
			// thread from performOnBackgroundThread is kept, so earlier threads are not
			// interrupted.
			if (downWorker != null) {
				Logger.log("srv901 lifecycle downWorker != null");
				downWorker.setStopFlag(true);
			}
	
			if (backgroundThread != null)
				backgroundThread.interrupt();
	
			super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.log("srv901 lifecycle");
		return mMessenger.getBinder();
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.log("lift9 intent checker app = " + getPackageName());
			Logger.log("lift9 intent checker  intent.getPackage() = " + intent.getPackage());
			if(intent.getPackage()!=null && (!intent.getPackage().equals(getPackageName()))){
				Logger.log("hnpade  NOT My Package");
			}else {
				try {
					// Each action check sits in its own try, so an error while rescheduling does
					// not skip the alarm check; a null action throws there and is only logged.
					if (intent.getAction().equals(DOWNLOAD_SRV_UPDATE_SETTINGS)) {
						Logger.log("lift9!!! SETTINGS!!!",true);
						reScheduleAll();
					}
				} catch (Exception e) {
					SupLogger.appendLog("DownloaderSrv.BroadcastReceiver ERROR");
				}

				try {
					if (intent.getAction().equals(DOWNLOAD_SRV_ALARM) && intent.hasExtra(DOWNLOAD_SRV_ALARM_EXTRA)) {
						String commandExtra = intent.getStringExtra(DOWNLOAD_SRV_ALARM_EXTRA);
						Logger.log("lift9!!! commandExtra="+commandExtra,true);
						Logger.log("lift9!!! timeExtra="+intent.getStringExtra(DOWNLOAD_SRV_ALARM_TIME),true);
						// The third DownArticlesWorker argument is true for a download alarm and
						// false for a push alarm; both pass the current push-enabled setting.
						if (commandExtra.equals(DOWNLOAD_SRV_ALARM_DOWNLOAD)) {
							Logger.log("lift9!!! DOWNLOAD NOOOW!!!",true);
							DownArticlesWorker downArticlesWorker = new DownArticlesWorker(getApplicationContext(), SettingsProvider.getInstance().isPushEnabled(), true, indexisto.getCacheDir(), powerManager);
							performOnBackgroundThread(downArticlesWorker);
						} else if (commandExtra.equals(DOWNLOAD_SRV_ALARM_PUSH)) {
							Logger.log("lift9!!! PUUSHH NOOOW!!!",true);
							DownArticlesWorker downArticlesWorker = new DownArticlesWorker(getApplicationContext(), SettingsProvider.getInstance().isPushEnabled(), false, indexisto.getCacheDir(), powerManager);
							performOnBackgroundThread(downArticlesWorker);
						} else if (commandExtra.equals(DOWNLOAD_SRV_ALARM_TICTAC)) {
							Logger.log("lift9!!! TICTAC!!!",true);
						}

					}
				} catch (Exception e) {
					SupLogger.appendLog("DownloaderSrv.BroadcastReceiver ERROR");
				}
			}
		}
	};

	/**
	 * Starts a new thread on each call and stores it in backgroundThread, replacing any earlier
	 * reference; the thread is also returned.
	 */
	private Thread performOnBackgroundThread(final Runnable runnable) {
		Logger.log("srv901 ");
		backgroundThread = new Thread() {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
				}
			}
		};
		backgroundThread.start();
		return backgroundThread;
	}
}

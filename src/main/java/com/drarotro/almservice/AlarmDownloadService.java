/*
 * Background worker that downloads the regular feeds when an intent from its own package, or one
 * with no package, arrives. It reads the push and image flags from the intent and asks
 * FeedComposer to download to the configured depth. On success it may show a notification and hand
 * image downloading to a DownImagesWorker thread. A partial wake lock is acquired before the
 * download and released on every path that has no image work. When there is image work, the lock
 * passes to DownImagesWorker.
 */
package com.drarotro.almservice;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.drarotro.Indexisto;
import com.drarotro.common.Logger;
import com.drarotro.common.NotificationsCenter;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.FeedComposer;

import java.util.List;

public class AlarmDownloadService extends IntentService {

	/**
	 * These flags are instance fields. An intent without an extra keeps the value left by an
	 * earlier intent handled by this same service instance.
	 */
	private boolean needPush = false;
	private boolean needImages = false;

	// Must create a default constructor
	public AlarmDownloadService() {
		super("AlarmDownloadService");
		Logger.log("stiplea9");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.log("stiplea9 intent=" + intent.getAction());
		Logger.log("stiplea9 intent=" + intent.getPackage());

		// Intents addressed explicitly to another package are ignored, and intents with no package
		// are accepted.
		if (!(intent.getPackage() == null) && !intent.getPackage().equals(this.getPackageName())) {
			// данный интент НЕ МОЙ
			Logger.log("stiplea9  NOT My Package");
			return;
		}

		if (intent.hasExtra(AlarmCommands.DOWNLOAD_NEED_PUSH)) {
			needPush = intent.getBooleanExtra(AlarmCommands.DOWNLOAD_NEED_PUSH, false);
		}

		if (intent.hasExtra(AlarmCommands.DOWNLOAD_NEED_IMAGES)) {
			needImages = intent.getBooleanExtra(AlarmCommands.DOWNLOAD_NEED_IMAGES, false);
		}
		Logger.log("stiplea9 needImages=" + needImages + " needPush=" + needPush);

		doDownload();
	}

	public void doDownload() {
		Logger.log("lift9");

		final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		final Indexisto indexisto = ((Indexisto) getApplication());

		SharedPreferences pref = getSharedPreferences(
				"indx",
				Context.MODE_MULTI_PROCESS);

		// From here the lock must be released on the path taken: no feeds, a failed API call, or
		// success without images. With images, the lock and the PowerManager go to
		// DownImagesWorker instead.
		final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
		wakeLock.acquire();

		final int deep = SettingsProvider.getInstance().getDownloadDeep();
		List<String> feedIds = FeedComposer.getInstance().getOnlyRegularFids();
		if (feedIds.size() > 0) {
			for (String feedId : feedIds) {
				Logger.log("stiplea9 STATR DOWN FEEDS feedId=" + feedId + " needLoadImages=" + needImages + " needPush=" + needPush, true);
			}

			FeedComposer.getInstance().downloadFeedsQueryApiCall(feedIds, deep, true, needImages, new FeedComposer.HaveApiResults() {
				@Override
				public void onApiResultOk() {
					Logger.log("stiplea9 FEEDS DOWNED!!!", true);
					if (needPush) {
						Logger.log("stiplea9 NEED PUSH!!!", true);
						Logger.log("stiplea9 needPush " + getPackageName());
						// A notification needs both the push flag from the intent and the
						// scheduled-pushes setting, which can come from the build flavor at
						// startup.
						if (SettingsProvider.getInstance().isSheduledPushesUponInstall()) {
							Logger.log("stiplea9 isSheduledPushesUponInstall=true");
							// Если конфиг файл сказал не делать, то не делаем.
							NotificationsCenter.getInstance().displayNotificationLatest("популярное в фидах");
						}
					}

					if (needImages) {
						Logger.log("stiplea9 FEEDS LOADING IMAGES!!!", true);
						// Images go to the Application's standard cache directory, not to
						// Indexisto.diskCacheDir.
						DownImagesWorker downImagesWorker = new DownImagesWorker(AlarmDownloadService.this, indexisto.getCacheDir(), powerManager, wakeLock);
						Thread t1 = new Thread(downImagesWorker);
						t1.start();
					} else {
						wakeLock.release();
					}
				}

				@Override
				public void onApiResultFail() {
					wakeLock.release();
				}
			});
		} else {
			wakeLock.release();
		}
	}
}

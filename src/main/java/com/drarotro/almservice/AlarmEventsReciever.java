/*
 * Turns a DOWNLOAD_SRV_ALARM broadcast into a start of AlarmDownloadService. The DOWNLOAD command
 * asks for both images and a push, and the PUSH command asks for a push only. Other actions, a
 * missing command extra and unknown commands start nothing.
 */
package com.drarotro.almservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarotro.common.Logger;
import com.drarotro.common.SupLogger;

public class AlarmEventsReciever extends BroadcastReceiver {

	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.log("stiplea9 intent app = " + context.getPackageName());
		// Same package rule as the download service: null passes, and a different package is
		// ignored.
		if (!(intent.getPackage() == null) && !intent.getPackage().equals(context.getPackageName())) {
			// данный интент НЕ МОЙ
			Logger.log("stiplea9  NOT My Package");
			return;
		}

		// Any exception, for example from a broadcast with a null action or command, is caught and
		// written to SupLogger, so the receiver never throws.
		try {

			String action = intent.getAction();

			if (action.equals(AlarmCommands.DOWNLOAD_SRV_ALARM)) {
				// command extra for DOWNLOAD_SRV_ALARM
				if (intent.hasExtra(AlarmCommands.DOWNLOAD_SRV_ALARM_EXTRA)) {

					String commandExtra = intent.getStringExtra(AlarmCommands.DOWNLOAD_SRV_ALARM_EXTRA);
					Logger.log("stiplea9!!! commandExtra=" + commandExtra, true);
					// The time extra is only logged; it does not change which command runs.
					String timeExtra = intent.getStringExtra(AlarmCommands.DOWNLOAD_SRV_ALARM_TIME);
					Logger.log("stiplea9!!! timeExtra=" + timeExtra, true);

					if (commandExtra.equals(AlarmCommands.DOWNLOAD_SRV_ALARM_DOWNLOAD)) {
						Logger.log("stiplea9!!! DOWNLOAD", true);

						Intent serviceIntent = new Intent(context, AlarmDownloadService.class);
						// Setting the package keeps the service's own package check passing.
						serviceIntent.setPackage(context.getPackageName());
						serviceIntent.putExtra(AlarmCommands.DOWNLOAD_NEED_IMAGES, true);
						serviceIntent.putExtra(AlarmCommands.DOWNLOAD_NEED_PUSH, true);

						context.startService(serviceIntent);

					} else if (commandExtra.equals(AlarmCommands.DOWNLOAD_SRV_ALARM_PUSH)) {
						Logger.log("stiplea9!!! DOWNLOAD AND PUUSHH", true);

						Intent serviceIntent = new Intent(context, AlarmDownloadService.class);
						serviceIntent.setPackage(context.getPackageName());
						serviceIntent.putExtra(AlarmCommands.DOWNLOAD_NEED_IMAGES, false);
						serviceIntent.putExtra(AlarmCommands.DOWNLOAD_NEED_PUSH, true);
						context.startService(serviceIntent);

					}
				}
			}
		} catch (Exception e) {
			SupLogger.appendLog("DownloaderSrv." + "BroadcastReceiver" + " ERROR");
		}
	}
}

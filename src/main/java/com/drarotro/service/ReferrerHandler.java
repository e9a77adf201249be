/*
 * Receives install-referrer broadcasts, saves the referrer string in SettingsProvider and posts a
 * GotReferrerEvent on the default EventBus so subscribers can read it.
 */
package com.drarotro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.events.GotReferrerEvent;

import de.greenrobot.event.EventBus;

public class ReferrerHandler extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Matches any action containing INSTALL_REFERRER; intents without a referrer extra are
		// ignored.
		if (intent.getAction().contains("INSTALL_REFERRER")) {
			final Bundle extras = intent.getExtras();
			if (extras != null && extras.containsKey("referrer")) {
				final String referrer = extras.getString("referrer");
				SettingsProvider.getInstance().setBroadcastedReferrer(referrer);
				Logger.log("mpale GotReferrerEvent");
				EventBus.getDefault().post(new GotReferrerEvent());
			}
		}
	}
}

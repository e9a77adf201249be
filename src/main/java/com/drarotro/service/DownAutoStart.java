/*
 * Broadcast receiver that starts DownloaderSrv whenever any broadcast reaches it; it ignores the
 * intent's action and extras.
 */
package com.drarotro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarotro.common.Logger;

public class DownAutoStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Autostart");
        Intent startServiceIntent = new Intent(context, DownloaderSrv.class);
        context.startService(startServiceIntent);


    }
}

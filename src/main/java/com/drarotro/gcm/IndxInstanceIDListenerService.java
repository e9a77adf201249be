package com.drarotro.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.drarotro.common.Logger;

public class IndxInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called if InstanceID token is updated; restarts the registration service to fetch the new token.
     */
    @Override
    public void onTokenRefresh() {
        Logger.log("gcmak onTokenRefresh!");
        // Restarting the registration service lets it fetch the new token and decide again whether
        // to send it.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}

/*
 * Fetches a GCM registration token on the IntentService worker thread and sends it to the server
 * unless the same token was already sent. The token comes from InstanceID for the sender id held
 * by SettingsProvider. SettingsProvider also keeps the last token and a sent flag.
 * sendRegistrationToServer stores both on success and clears both on an API or network error. Any
 * exception while getting the token also clears them, so the next run sends again.
 */
package com.drarotro.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.api.RemoteService;
import com.drarotro.composers.api.RemoteServiceResults;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
        Logger.log("gcmak RegistrationIntentService!");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(this);
        Logger.log("gcmak onHandleIntent!");
        try {
            String token;
            // Locks on a string constant, which Java interns, so concurrent runs in this process
            // fetch and compare the token one at a time.
            synchronized (TAG) {
                String senderId = SettingsProvider.getInstance().getGsmSenderId();
                InstanceID instanceID = InstanceID.getInstance(this);
                // getToken may block on the network; any failure here jumps to the catch below and
                // skips the send.
                token = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                Logger.log("gcmak Registration Token received");
                boolean sendToken = true;
                // skip sending only if the same token was already sent to the server
                String saved=SettingsProvider.getInstance().getGcmToken();
                // For example, a saved value "abc", a new token "abc" and the sent flag true leave
                // sendToken false; a different token, an empty or null saved value, or a false
                // flag all lead to a send.
                if(saved != null && saved.length() > 0) {
                    Logger.log("gcmak have saved token!");
                    if (saved.equals(token)) {
                        Logger.log("gcmak new Token equals saved token");
                        if (SettingsProvider.getInstance().isTokenSentToServer()) {
                            sendToken = false;
                        }
                    }
                }

                if(sendToken) {
                    sendRegistrationToServer(token);
                }
            }
        } catch (Exception e) {
            // Clearing both values makes the next run see no saved token and send again.
            Logger.log("gcmak Registration Token FAILED");
            SettingsProvider.getInstance().setTokenSentToServer(false);
            SettingsProvider.getInstance().setGcmToken(null);
        }
    }

    /**
     * token is final so the anonymous callback can capture it and store exactly the value that was
     * sent.
     */
    private void sendRegistrationToServer(final String token) {
        Logger.log("gcmak");
        // Only onOk saves the token and sets the flag; both error callbacks clear them, so a
        // failed send leaves nothing saved that would skip the next attempt.
        RemoteService.getInstance().updateGcmToken( new RemoteServiceResults() {
            @Override
            public void onOk(String data) {
                Logger.log("gcmak onOk");
                SettingsProvider.getInstance().setTokenSentToServer(true);
                SettingsProvider.getInstance().setGcmToken(token);
            }

            @Override
            public void onApiError(String data) {
                SettingsProvider.getInstance().setTokenSentToServer(false);
                SettingsProvider.getInstance().setGcmToken(null);
            }

            @Override
            public void onNetworkError(String data) {
                SettingsProvider.getInstance().setTokenSentToServer(false);
                SettingsProvider.getInstance().setGcmToken(null);
            }
        }, token, true);

    }

    @SuppressWarnings("EmptyMethod")
    private void subscribeTopics(String token) throws IOException {
    }

}

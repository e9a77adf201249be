/*
 * Stand-in for the GCM SDK's GoogleCloudMessaging, which no registry serves: only the constant the
 * app passes as the token scope.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}

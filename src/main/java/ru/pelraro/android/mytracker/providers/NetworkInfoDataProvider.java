/*
 * Reads the active network from ConnectivityManager. It keeps the connected flag and the type name
 * in fields and puts the type name under HttpParams.CONNECTION.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.enums.HttpParams;

public class NetworkInfoDataProvider extends AbstractFPDataProvider {

    private boolean isConnected;
    private String connectionType;

    public NetworkInfoDataProvider() {
    }


    public boolean isConnected() {
        return isConnected;
    }

    public String getConnectionType() {
        return connectionType;

    }
    @Override
    public void collectData(Context context) {
        removeAll();
        // These defaults stand when there is no active network or permission is missing:
        // isConnected stays true, connectionType stays empty, and no CONNECTION entry is added.
        isConnected = true;
        connectionType = "";

        try {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                isConnected = networkInfo.isConnected();
                // The type name as reported by NetworkInfo, for example "WIFI" or "MOBILE".
                connectionType = networkInfo.getTypeName();
                addParam(HttpParams.CONNECTION, connectionType);
            }
        } catch (SecurityException e) {
            Tracer.d("No permissions for access to network state");
        }
    }
}

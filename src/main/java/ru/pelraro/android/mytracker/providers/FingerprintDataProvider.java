/*
 * Merges four sub-providers into one map. collectData makes each sub-provider refresh its own
 * values, then copies all of their entries into this provider's map, which getData and putDataTo
 * expose. The getters return the same sub-provider objects, so callers can read, for example, the
 * connection state from the last run.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;
import android.os.Looper;

import java.util.Map;

import ru.pelraro.android.mytracker.Tracer;

public final class FingerprintDataProvider extends AbstractFPDataProvider {

    private DeviceParamsDataProvider deviceParamsDataProvider;
    private GoogleAIdDataProvider googleAIdDataProvider;
    private NetworkInfoDataProvider networkInfoDataProvider;
    private LocationDataProvider locationDataProvider;

    /**
     * A lazily created shared instance; the constructor is public too, so other instances can
     * exist.
     */
    private static FingerprintDataProvider instance = null;

    public static FingerprintDataProvider getInstance() {
        if (instance == null) instance = new FingerprintDataProvider();
        return instance;
    }

    public FingerprintDataProvider() {
        deviceParamsDataProvider = new DeviceParamsDataProvider();
        googleAIdDataProvider = new GoogleAIdDataProvider();
        networkInfoDataProvider = new NetworkInfoDataProvider();
        locationDataProvider = new LocationDataProvider();
    }

    public DeviceParamsDataProvider getDeviceParamsDataProvider() {
        return deviceParamsDataProvider;
    }

    public GoogleAIdDataProvider getGoogleAIdDataProvider() {
        return googleAIdDataProvider;
    }

    public NetworkInfoDataProvider getNetworkInfoDataProvider() {
        return networkInfoDataProvider;
    }

    public LocationDataProvider getLocationDataProvider() {
        return locationDataProvider;
    }

    @Override
    public void collectData(Context context) {
        // When called on the main thread this only logs and returns, leaving the previous map
        // untouched.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Tracer.d("FingerprintDataProvider: You must not call collectData method from main thread");
            return;
        }
                // Clearing first drops keys that a sub-provider no longer reports, such as a
                // location that has become unavailable.
                removeAll();

                deviceParamsDataProvider.collectData(context);
                googleAIdDataProvider.collectData(context);
                networkInfoDataProvider.collectData(context);
                locationDataProvider.collectData(context);

                Map<String, String> map = getMap();
                // Copy order settles duplicates: a key set by more than one sub-provider ends with
                // the value from the last one copied.
                deviceParamsDataProvider.putDataTo(map);
                googleAIdDataProvider.putDataTo(map);
                networkInfoDataProvider.putDataTo(map);
                locationDataProvider.putDataTo(map);

    }
}

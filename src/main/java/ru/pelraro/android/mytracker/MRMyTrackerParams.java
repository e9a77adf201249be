/*
 * Exposes one tracker's settings by forwarding every getter and setter to a single TrackerParams,
 * so values read or written here live in that object. Unlike MyTrackerParams, it keeps the launch,
 * apps and preinstall flags at their starting value of true and hands out the whole
 * custom-parameter provider.
 */
package ru.pelraro.android.mytracker;

import ru.pelraro.android.mytracker.providers.CustomParamsDataProvider;

public final class MRMyTrackerParams {

    final TrackerParams internalParams;

    public String getId() {
        return internalParams.getId();
    }

    public boolean isTrackingLaunchEnabled() {
        return internalParams.isTrackingLaunchEnabled();
    }

    public void setTrackingLaunchEnabled(boolean enabled) {
        internalParams.setTrackingLaunchEnabled(enabled);
    }

    public boolean isTrackingAppsEnabled() {
        return internalParams.isTrackingAppsEnabled();
    }

    public void setTrackingAppsEnabled(boolean trackingAppsEnabled) {
        internalParams.setTrackingAppsEnabled(trackingAppsEnabled);
    }

    public boolean isTrackingPreinstallsEnabled() {
        return internalParams.isTrackingPreinstallsEnabled();
    }

    public void setTrackingPreinstallsEnabled(boolean trackingPreinstallsEnabled) {
        internalParams.setTrackingPreinstallsEnabled(trackingPreinstallsEnabled);
    }



    public CustomParamsDataProvider getCustomParams() {
        return internalParams.getCustomParams();
    }

    /**
     * Package-private, so only code in this package creates these; the id cannot change
     * afterwards.
     */
    MRMyTrackerParams(String id) {
        this.internalParams = new TrackerParams(id);
    }


}

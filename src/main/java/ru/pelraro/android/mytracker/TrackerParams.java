package ru.pelraro.android.mytracker;

import ru.pelraro.android.mytracker.providers.CustomParamsDataProvider;

/**
 * The id and custom params provider are fixed at construction, while the tracking flags can change
 * at any time.
 */
public final class TrackerParams {

    private final String id;

    private final CustomParamsDataProvider customParams;

    public String getId() {
        return id;
    }

    /**
     * All three flags default to true. MyTrackerParams switches them off, and MRMyTrackerParams
     * keeps them on.
     */
    private boolean isTrackingLaunchEnabled = true;
    private boolean isTrackingAppsEnabled = true;
    private boolean isTrackingPreinstallsEnabled = true;



    TrackerParams(String id) {
        this.id = id;
        this.customParams = new CustomParamsDataProvider();
    }




    /**
     * Enable or disable the tracking of launches.  (see also {@link #isTrackingLaunchEnabled})<br />
     *
     * @see #isTrackingLaunchEnabled()
     * @param enabled tracking launches flag
     */
    public synchronized void setTrackingLaunchEnabled(final boolean enabled) {
        isTrackingLaunchEnabled = enabled;
    }

    /**
     * Check if the tracking of launches is enabled. <br />
     * Default is true. (see also {@link #setTrackingLaunchEnabled(boolean)} <br />
     *
     * @return <code>true</code> if the tracking of launches is enabled, otherwise - <code>false</code>
     */
    public synchronized boolean isTrackingLaunchEnabled() {
        return isTrackingLaunchEnabled;
    }


    ////////***** More params *****//////

    /**
     * Returns access to the Custom Parameters Provider
     * @return provider of custom parameters
     */
    public CustomParamsDataProvider getCustomParams() {
        // This getter needs no lock because the field is final and assigned only in the
        // constructor.
        return this.customParams;
    }


    /**
     * The flag accessors are synchronized, so a value written on one thread is visible to readers
     * on another.
     */
    public synchronized void setTrackingAppsEnabled(final boolean enabled) {
        this.isTrackingAppsEnabled = enabled;
    }

    public synchronized boolean isTrackingAppsEnabled() {
        return isTrackingAppsEnabled;
    }


    public synchronized void setTrackingPreinstallsEnabled(final boolean enabled) {
        this.isTrackingPreinstallsEnabled = enabled;
    }

    public synchronized boolean isTrackingPreinstallsEnabled() {
        return isTrackingPreinstallsEnabled;
    }

}

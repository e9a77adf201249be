/*
 * Publishes the build's version name as a constant for callers.
 */
package ru.pelraro.android.mytracker;

public final class MyTrackerVersion {
    private MyTrackerVersion(){}

    public static final String VERSION = BuildConfig.VERSION_NAME;
}

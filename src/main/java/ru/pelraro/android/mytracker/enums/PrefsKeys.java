/*
 * Names the shared-preferences file and the keys stored in it; readers and writers must use these
 * same strings to see each other's values.
 */
package ru.pelraro.android.mytracker.enums;

public interface PrefsKeys {
    public static final String PREFS_NAME = "mytracker_prefs";

    public static final String APPS_HASH_KEY = "appsHash";

    public static final String APP_ID_KEY = "appId";
    public static final String APP_VERSION_KEY = "appVersion";
    public static final String REFERRER_KEY = "referrer";
    public static final String PREINSTALL_READ_KEY = "preinstallRead";
    public static final String REFERRER_SENT_KEY = "referrerSent";

}

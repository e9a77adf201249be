/*
 * Stand-in for the myTracker SDK's PreferencesManager, which no registry serves: the tracker's
 * saved state in the PrefsKeys.PREFS_NAME SharedPreferences file.
 */
package ru.pelraro.android.mytracker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import ru.pelraro.android.mytracker.enums.PrefsKeys;

public class PreferencesManager {

    private static PreferencesManager instance;

    private SharedPreferences prefs;

    private PreferencesManager() {
    }

    public static synchronized PreferencesManager getInstance() {
        if (instance == null) {
            instance = new PreferencesManager();
        }
        return instance;
    }

    public synchronized PreferencesManager init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PrefsKeys.PREFS_NAME, Context.MODE_PRIVATE);
        }
        return this;
    }

    public boolean isPreinstallRead() {
        return prefs.getBoolean(PrefsKeys.PREINSTALL_READ_KEY, false);
    }

    public void setPreinstallRead(boolean read) {
        prefs.edit().putBoolean(PrefsKeys.PREINSTALL_READ_KEY, read).commit();
    }

    public boolean isReferrerSent() {
        return prefs.getBoolean(PrefsKeys.REFERRER_SENT_KEY, false);
    }

    public void setReferrerSent(boolean sent) {
        prefs.edit().putBoolean(PrefsKeys.REFERRER_SENT_KEY, sent).commit();
    }

    public String getReferrer() {
        return prefs.getString(PrefsKeys.REFERRER_KEY, null);
    }

    public void setReferrer(String referrer) {
        prefs.edit().putString(PrefsKeys.REFERRER_KEY, referrer).commit();
    }

    public String getAppVersion() {
        return prefs.getString(PrefsKeys.APP_VERSION_KEY, null);
    }

    public void setAppVersion(String version) {
        prefs.edit().putString(PrefsKeys.APP_VERSION_KEY, version).commit();
    }

    public String getAppsHash() {
        return prefs.getString(PrefsKeys.APPS_HASH_KEY, null);
    }

    public void setAppsHash(String hash) {
        prefs.edit().putString(PrefsKeys.APPS_HASH_KEY, hash).commit();
    }
}

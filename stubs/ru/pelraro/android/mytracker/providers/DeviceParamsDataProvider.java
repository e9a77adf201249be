/*
 * Stand-in for the myTracker SDK's DeviceParamsDataProvider, which no registry serves: reads the
 * device, OS, app and screen parameters sent with each request.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.enums.HttpParams;

public class DeviceParamsDataProvider extends AbstractFPDataProvider {

    public DeviceParamsDataProvider() {
    }

    @Override
    public void collectData(Context context) {
        removeAll();
        addParam(HttpParams.ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        addParam(HttpParams.MANUFACTURE, Build.MANUFACTURER);
        addParam(HttpParams.DEVICE, Build.MODEL);
        addParam(HttpParams.OS, "Android");
        addParam(HttpParams.OSVER, Build.VERSION.RELEASE);
        addParam(HttpParams.APP, context.getPackageName());
        try {
            addParam(HttpParams.APPVER, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Tracer.d("Unable to read app version: " + e);
        }
        addParam(HttpParams.LANG, Locale.getDefault().getLanguage());
        addParam(HttpParams.TIMEZONE, TimeZone.getDefault().getID());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        addParam(HttpParams.DENSITY, String.valueOf(metrics.density));
        addParam(HttpParams.DPI, String.valueOf(metrics.densityDpi));
        addParam(HttpParams.WIDTH, String.valueOf(metrics.widthPixels));
        addParam(HttpParams.HEIGHT, String.valueOf(metrics.heightPixels));
    }
}

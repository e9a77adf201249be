/*
 * Stand-in for the myTracker SDK's TrackAppsCommand, which no registry serves: reports the list of
 * installed packages when it changed since the last report; the request is only logged, never
 * sent.
 */
package ru.pelraro.android.mytracker.async.commands.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.TrackerParams;
import ru.pelraro.android.mytracker.async.commands.AsyncCommandResult;
import ru.pelraro.android.mytracker.enums.TrackerEvents;
import ru.pelraro.android.mytracker.utils.PreferencesManager;

public class TrackAppsCommand extends HttpAsyncCommand {

    private final TrackerParams trackerParams;

    public TrackAppsCommand(String url, Context ctx, TrackerParams trParams) {
        super(url, TrackerEvents.APPS_INSTALLED, trParams.getId(), ctx, trParams);
        this.trackerParams = trParams;
    }

    @Override
    protected AsyncCommandResult execute() {
        AsyncCommandResult result = super.execute();
        if (result.isSuccess() && trackerParams.isTrackingAppsEnabled()) {
            List<String> packages = new ArrayList<>();
            for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
                packages.add(info.packageName);
            }
            Collections.sort(packages);
            String apps = TextUtils.join(",", packages);
            String hash = Integer.toHexString(apps.hashCode());
            PreferencesManager m = PreferencesManager.getInstance().init(context);
            if (!hash.equals(m.getAppsHash())) {
                params.put("apps", apps);
                Tracer.i("not sent, no network in this build: " + getFinalUrl());
                m.setAppsHash(hash);
            }
        }
        return result;
    }
}

/*
 * Stand-in for the myTracker SDK's TrackInstallOrUpdateCommand, which no registry serves: reports
 * "install" on the first run and "update" when the app version changed; the request is only
 * logged, never sent.
 */
package ru.pelraro.android.mytracker.async.commands.http;

import android.content.Context;
import android.content.pm.PackageManager;

import ru.pelraro.android.mytracker.Tracer;
import ru.pelraro.android.mytracker.TrackerParams;
import ru.pelraro.android.mytracker.async.commands.AsyncCommandResult;
import ru.pelraro.android.mytracker.enums.HttpParams;
import ru.pelraro.android.mytracker.enums.TrackerEvents;
import ru.pelraro.android.mytracker.utils.PreferencesManager;

public class TrackInstallOrUpdateCommand extends HttpAsyncCommand {

    public TrackInstallOrUpdateCommand(String url, Context ctx, TrackerParams trParams) {
        super(url, null, trParams.getId(), ctx, trParams);
    }

    @Override
    protected AsyncCommandResult execute() {
        AsyncCommandResult result = super.execute();
        if (result.isSuccess()) {
            String version;
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Tracer.d("Unable to read app version: " + e);
                result.setSuccess(false);
                return result;
            }
            PreferencesManager m = PreferencesManager.getInstance().init(context);
            String saved = m.getAppVersion();
            if (version == null || !version.equals(saved)) {
                params.put(HttpParams.EVENT, saved == null ? TrackerEvents.INSTALL : TrackerEvents.UPDATE);
                Tracer.i("not sent, no network in this build: " + getFinalUrl());
                m.setAppVersion(version);
            }
        }
        return result;
    }
}

/*
 * Builds the AsyncCommand for each kind of tracked event. Each command receives the URL from
 * Hosts.getTrackerHost() along with the tracker parameters and the context. Only the event and
 * custom-event commands also take the fpData map; the install and apps commands take neither a res
 * string nor that map. Callers receive only the abstract AsyncCommand type.
 */
package ru.pelraro.android.mytracker.factories;

import android.content.Context;

import java.util.Map;

import ru.pelraro.android.mytracker.TrackerParams;
import ru.pelraro.android.mytracker.async.commands.AsyncCommand;
import ru.pelraro.android.mytracker.async.commands.http.TrackAppsCommand;
import ru.pelraro.android.mytracker.async.commands.http.TrackCustomEventCommand;
import ru.pelraro.android.mytracker.async.commands.http.TrackEventCommand;
import ru.pelraro.android.mytracker.async.commands.http.TrackInstallOrUpdateCommand;
import ru.pelraro.android.mytracker.async.commands.http.TrackReferrerCommand;
import ru.pelraro.android.mytracker.net.Hosts;

public class AsyncCommandsFactory {

    /**
     * Static-only factory; the private constructor blocks instances.
     */
    private AsyncCommandsFactory() {
    }


    public static AsyncCommand getTrackEventCommand(String res, TrackerParams trackerParams,
                                                    Map<String, String> fpData, Context context) {
        // The host is read on each call rather than cached, so a command gets whatever Hosts
        // returns at the moment it is created.
        final String url = Hosts.getTrackerHost();
        return new TrackEventCommand(url,
                res, context, trackerParams, fpData);
    }

    public static AsyncCommand getTrackCustomEventCommand(String res, TrackerParams trackerParams,
                                                          Map<String, String> fpData, Context context) {
        final String url = Hosts.getTrackerHost();
        return new TrackCustomEventCommand(url, res, context, trackerParams, fpData);
    }

    public static AsyncCommand getTrackInstallCommand(TrackerParams trackerParams, Context context) {
        final String url = Hosts.getTrackerHost();
        // One command class serves both install and update; the factory passes no flag saying
        // which one applies.
        return new TrackInstallOrUpdateCommand(url, context, trackerParams);
    }

    public static AsyncCommand getTrackReferrerCommand(String res, TrackerParams trackerParams,
                                                       Context context) {
        final String url = Hosts.getTrackerHost();
        // The referrer command gets the res string but no fingerprint map.
        return new TrackReferrerCommand(url, res, context, trackerParams);
    }

    public static AsyncCommand getTrackAppsCommand(TrackerParams trackerParams, Context context) {
        final String url = Hosts.getTrackerHost();
        return new TrackAppsCommand(url, context, trackerParams);
    }
}

/*
 * Stand-in for the myTracker SDK's MyTracker, which no registry serves: static entry points over
 * one tracker that records the events it is given in memory and sends nothing.
 */
package ru.pelraro.android.mytracker;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.android.mytracker.enums.HttpParams;
import ru.pelraro.android.mytracker.enums.TrackerEvents;

public final class MyTracker {

    private static Tracker tracker;
    private static MyTrackerParams trackerParams;
    private static final List<Map<String, String>> trackedEvents = new ArrayList<>();

    private MyTracker() {
    }

    public static synchronized Tracker createTracker(String id, Context context) {
        trackerParams = new MyTrackerParams(id);
        tracker = new RecordingTracker(trackerParams.internalParams);
        return tracker;
    }

    public static synchronized MyTrackerParams getTrackerParams() {
        return trackerParams;
    }

    /** The recorded events, oldest first; each holds "event" (and "custom_event") plus its params. */
    public static List<Map<String, String>> getTrackedEvents() {
        synchronized (trackedEvents) {
            return new ArrayList<>(trackedEvents);
        }
    }

    private static synchronized Tracker current() {
        if (tracker == null) {
            Tracer.d("MyTracker: no tracker created, event dropped");
        }
        return tracker;
    }

    public static void trackEvent(String eventType) {
        Tracker t = current();
        if (t != null) {
            t.trackEvent(eventType);
        }
    }

    public static void trackLoginEvent() {
        Tracker t = current();
        if (t != null) {
            t.trackLoginEvent();
        }
    }

    public static void trackRegistrationEvent() {
        Tracker t = current();
        if (t != null) {
            t.trackRegistrationEvent();
        }
    }

    public static void onStartActivity(Activity activity) {
        Tracker t = current();
        if (t != null) {
            t.onStartActivity(activity);
        }
    }

    public static void onStopActivity(Activity activity) {
        Tracker t = current();
        if (t != null) {
            t.onStopActivity(activity);
        }
    }

    private static final class RecordingTracker implements Tracker {

        private final TrackerParams params;
        private boolean initialized;
        private boolean enabled = true;
        private int startedActivities;

        RecordingTracker(TrackerParams params) {
            this.params = params;
        }

        private synchronized void record(String event, String customEvent, Map<String, String> eventParams) {
            if (!initialized || !enabled) {
                Tracer.d("MyTracker: not initialized or disabled, " + event + " dropped");
                return;
            }
            Map<String, String> entry = new HashMap<>();
            if (eventParams != null) {
                entry.putAll(eventParams);
            }
            entry.put(HttpParams.EVENT, event);
            if (customEvent != null) {
                entry.put(HttpParams.CUSTOM_EVENT, customEvent);
            }
            synchronized (trackedEvents) {
                trackedEvents.add(entry);
            }
        }

        @Override
        public synchronized boolean isInitialized() {
            return initialized;
        }

        @Override
        public synchronized void init() {
            initialized = true;
        }

        @Override
        public synchronized void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public synchronized boolean isEnabled() {
            return enabled;
        }

        /** The first started activity counts as a launch when launch tracking is on. */
        @Override
        public synchronized void onStartActivity(Activity activity) {
            if (startedActivities++ == 0 && params.isTrackingLaunchEnabled()) {
                record(TrackerEvents.LAUNCH, null, null);
            }
        }

        @Override
        public synchronized void onStopActivity(Activity activity) {
            if (startedActivities > 0) {
                startedActivities--;
            }
        }

        @Override
        public void trackEvent(String eventType) {
            trackEvent(eventType, null);
        }

        @Override
        public void trackEvent(String eventType, Map<String, String> eventParams) {
            record(TrackerEvents.CUSTOM, eventType, eventParams);
        }

        @Override
        public void trackRegistrationEvent() {
            trackRegistrationEvent(null);
        }

        @Override
        public void trackRegistrationEvent(Map<String, String> parameters) {
            record(TrackerEvents.REGISTRATION, null, parameters);
        }

        @Override
        public void trackLoginEvent() {
            trackLoginEvent(null);
        }

        @Override
        public void trackLoginEvent(Map<String, String> parameters) {
            record(TrackerEvents.LOGIN, null, parameters);
        }

        @Override
        public void trackInviteEvent() {
            trackInviteEvent(null);
        }

        @Override
        public void trackInviteEvent(Map<String, String> parameters) {
            record(TrackerEvents.INVITE, null, parameters);
        }
    }
}

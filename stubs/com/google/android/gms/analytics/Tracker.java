/*
 * Stand-in for the Google Analytics SDK's Tracker, which no registry serves: records every hit it
 * is sent in memory and sends nothing over the network.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final List<Map<String, String>> sentHits = new ArrayList<>();
    private String screenName;
    private boolean advertisingIdCollection;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Stores the hit together with the tracker's own fields (&tid, &cd, &aip). */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&tid", trackingId);
        if (screenName != null) {
            hit.put("&cd", screenName);
        }
        hit.put("&aip", advertisingIdCollection ? "0" : "1");
        hit.putAll(params);
        sentHits.add(hit);
    }

    /**
     * getSentHits has no counterpart in the SDK's Tracker.
     */
    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }
}

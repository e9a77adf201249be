/*
 * Stand-in for the GCM SDK's GcmPubSub, which no registry serves: keeps the topics subscribed for
 * each token in memory instead of telling a server.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GcmPubSub {

    private static GcmPubSub instance;

    private final Map<String, Set<String>> topicsByToken = new HashMap<>();

    private GcmPubSub() {
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    /**
     * Any topic string is stored as given, while the SDK rejects a topic not of the /topics/ form
     * with IllegalArgumentException; getTopics has no SDK counterpart.
     */
    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        Set<String> topics = topicsByToken.get(registrationToken);
        if (topics == null) {
            topics = new LinkedHashSet<>();
            topicsByToken.put(registrationToken, topics);
        }
        topics.add(topic);
    }

    public synchronized void unsubscribe(String registrationToken, String topic) throws IOException {
        Set<String> topics = topicsByToken.get(registrationToken);
        if (topics != null) {
            topics.remove(topic);
        }
    }

    /** Topics currently subscribed for the token, as a copy. */
    public synchronized Set<String> getTopics(String registrationToken) {
        Set<String> topics = topicsByToken.get(registrationToken);
        return topics == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(topics);
    }
}

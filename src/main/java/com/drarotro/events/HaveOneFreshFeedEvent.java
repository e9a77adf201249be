/*
 * Carries one feed id through a setter and getter; null on a new event.
 */
package com.drarotro.events;

/**
 * Posted when one feed has been refreshed; feedId names that feed.
 */
public class HaveOneFreshFeedEvent {
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

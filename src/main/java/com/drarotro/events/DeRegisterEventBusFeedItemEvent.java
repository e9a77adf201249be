/*
 * Carries one feed id, null until setFeedId is called, and read back through getFeedId.
 */
package com.drarotro.events;

/**
 * Posted when a feed view is destroyed; feed items of that feed release themselves.
 */
public class DeRegisterEventBusFeedItemEvent {
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

/*
 * Carries one feed id; a new event has it null until set.
 */
package com.drarotro.events;

/**
 * Asks to reload one feed from its first page.
 */
public class NeedOneFreshFeedEvent {
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

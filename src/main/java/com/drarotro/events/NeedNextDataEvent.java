/*
 * Carries one feed id; a new event has it null until set.
 */
package com.drarotro.events;

/**
 * Asks for the next page of the given feed.
 */
public class NeedNextDataEvent {
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

/*
 * Carries one feed id; a new event has it null until set.
 */
package com.drarotro.events;

/**
 * Asks to open the feed with the given id in its own screen.
 */
public class ShowFeedEvent {
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

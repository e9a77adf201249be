/*
 * Carries one feed id; a new event has it null until set.
 */
package com.drarotro.events;

/**
 * Asks to open the rename screen for the given feed.
 */
public class RenameFeedEvent {
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

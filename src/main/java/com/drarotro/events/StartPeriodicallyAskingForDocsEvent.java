/*
 * Carries one feed id; a new event has it null until set.
 */
package com.drarotro.events;

/**
 * Asks the feed view of the given feed to poll until documents arrive.
 */
public class StartPeriodicallyAskingForDocsEvent {
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

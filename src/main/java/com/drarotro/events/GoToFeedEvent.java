/*
 * Carries the id of the target feed, null until it is set.
 */
package com.drarotro.events;

/**
 * Asks the tabs to switch to the feed with the given id.
 */
public class GoToFeedEvent {
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

/*
 * Holds one feed id, which is set only through its setter.
 */
package com.drarotro.events;

/**
 * Posted when the feed shown in the tabs changes; feedId is the newly selected feed.
 */
public class FeedSelectedEvent {
    private String feedId;

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

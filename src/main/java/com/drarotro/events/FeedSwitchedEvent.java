/*
 * Carries one feed id through a setter and a getter; it is null until set.
 */
package com.drarotro.events;

/**
 * Asks to reload a feed from its first page, e.g. after its sort type changed.
 */
public class FeedSwitchedEvent {
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

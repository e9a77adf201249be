/*
 * Carries one feed id through a setter and a getter; it is null until set.
 */
package com.drarotro.events;

/**
 * Posted when new items of a feed have been composed; feedId names that feed.
 */
public class HaveComposedFeedEvent {
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

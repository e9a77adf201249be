/*
 * A plain holder of one feed id, pushedFeedId, which stays null until setPushedFeedId is called.
 */
package com.drarotro.events;

public class StartScreenSkipEvent {
    private String pushedFeedId;

    public String getPushedFeedId() {
        return pushedFeedId;
    }

    public void setPushedFeedId(String pushedFeedId) {
        this.pushedFeedId = pushedFeedId;
    }
}

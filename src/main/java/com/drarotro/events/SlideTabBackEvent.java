package com.drarotro.events;

/**
 * Fired by feedParams decorator to ask from caller (FeedScreen) to slide back
 *
 */
public class SlideTabBackEvent {
    /**
     * Null until set, so a handler comparing it must allow for null.
     */
    private String whosHash;

    public String getWhosHash() {
        return whosHash;
    }

    public void setWhosHash(String whosHash) {
        this.whosHash = whosHash;
    }
}

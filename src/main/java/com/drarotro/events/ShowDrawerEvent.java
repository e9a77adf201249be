package com.drarotro.events;

/**
 * Fired by FeedScreen to ask ShellActivity to open drawer
 *      gravity
 *      whether the keyboard should be displayed
 *      feedId
 */
public class ShowDrawerEvent {
    /**
     * Stored as a plain int with no range check, so any value passed here reaches the handler
     * unchanged.
     */
    private int gravity;
    private boolean displayKeyboard;
    private String feedId;

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean isDisplayKeyboard() {
        return displayKeyboard;
    }

    public void setDisplayKeyboard(boolean displayKeyboard) {
        this.displayKeyboard = displayKeyboard;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

/*
 * A plain mutable holder for one feed section header, filled through its setters and read through
 * its getters. It does no checks, so a field that was never set reads as null.
 */
package com.drarotro.views.fragments.feed;

/**
 * Data of a feed section header: the feed it leads to, its title, the button text and what the
 * button does.
 */
public class FeedRenderItemTitleModel {

    /**
     * SHOW_POPULAR opens the feed sorted by votes, SHOW_LATEST sorted by date.
     */
    public enum ActionType {
        SHOW_POPULAR, SHOW_LATEST
    }

    /**
     * The id of the feed this header leads to; it is null until setFeedId is called.
     */
    private String feedId;
    private String titleText;
    private String buttonText;
    /**
     * Chooses the order the button opens the feed in; null until it is set.
     */
    private ActionType actionType;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }
}

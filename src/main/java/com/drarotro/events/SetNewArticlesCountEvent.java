/*
 * Carries one feed id; if it is left unset, the id is null and the event addresses every feed.
 */
package com.drarotro.events;

/**
 * Asks feed badges to refresh their new-article count; a null feedId means every feed.
 */
public class SetNewArticlesCountEvent {
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

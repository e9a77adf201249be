/*
 * Pairs an article id with a feed id. Both strings stay null until their setters run.
 */
package com.drarotro.events;

public class DisplayPushDialogEvent {
    private String articleId;
    private String feedId;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

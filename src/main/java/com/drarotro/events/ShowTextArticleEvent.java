/*
 * Carries a feed id and an article id that are set independently; each is null until its setter
 * runs.
 */
package com.drarotro.events;

/**
 * Asks to show the text view of an article of a feed.
 */
public class ShowTextArticleEvent {
    private String feedId;
    private String articleId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}

/*
 * Carries one article id, which is set only through its setter.
 */
package com.drarotro.events;

/**
 * Asks to open the article with the given id.
 */
public class GotoFeedAndArticleEvent {
    private String articleId;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }
}

/*
 * Pairs an article id with an opened flag. The id is null and the flag is false until their
 * setters are called.
 */
package com.drarotro.events;

public class SetOpenedEvent {
    private String articleId;
    private boolean opened;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}

/*
 * Holds the feed, article and image ids plus an overArticle flag for a request to re-open the
 * image slider at the clicked image. Every field is set through its own setter, and nothing checks
 * that the ids are filled.
 */
package com.drarotro.events;

/**
 * Fired by Image-block to ask ShellActivity to re-open slider with clicked images
 *      feedId
 *      articleId
 *      imageId
 *      overArticle - boolean
 */
public class ShowImageViewerEvent {
    private String articleId;
    private String feedId;
    private String imageId;
    /**
     * Defaults to false unless the sender calls setOverArticle(true); the three ids stay null
     * until set.
     */
    private boolean overArticle = false;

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

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public boolean isOverArticle() {
        return overArticle;
    }

    public void setOverArticle(boolean overArticle) {
        this.overArticle = overArticle;
    }
}

/*
 * Holds an article id, a feed id, an image id, a position, two display flags and a list of tab
 * ids. The strings and the list start null, the position starts at 0 and both flags start false.
 */
package com.drarotro.events;

import java.util.LinkedList;

public class ShowArticleEvent {
    private String feedId;
    private String articleId;
    private String imageId;
    /**
     * A primitive int, so an unset position cannot be told apart from an explicit 0.
     */
    private int position;
    private boolean forceGallery = false;
    private boolean onlyText = false;
    /**
     * No list is created by default, so getTabIds returns null until setTabIds runs. The setter
     * keeps the caller's LinkedList itself.
     */
    private LinkedList<String> tabIds;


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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isForceGallery() {
        return forceGallery;
    }

    public void setForceGallery(boolean forceGallery) {
        this.forceGallery = forceGallery;
    }

    public boolean isOnlyText() {
        return onlyText;
    }

    public void setOnlyText(boolean onlyText) {
        this.onlyText = onlyText;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public LinkedList<String> getTabIds() {
        return tabIds;
    }

    public void setTabIds(LinkedList<String> tabIds) {
        this.tabIds = tabIds;
    }
}

/*
 * Carries two URLs set independently, each null until set; nothing here checks their form.
 */
package com.drarotro.events;

/**
 * A web link tapped inside an article: currentUrl is the link, articleUrl the page it came from.
 */
public class ShowUnknownArticle {
    private String currentUrl;
    private String articleUrl;

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }
}

/*
 * Wraps one ArticleTabsItem, null until set. The setter keeps the caller's reference rather than a
 * copy.
 */
package com.drarotro.events;

import com.drarotro.models.ArticleTabsItem;

public class ArticlesTabItemUnSelectedEvent {
    private ArticleTabsItem articleTabsItem;

    public ArticleTabsItem getArticleTabsItem() {
        return articleTabsItem;
    }

    public void setArticleTabsItem(ArticleTabsItem articleTabsItem) {
        this.articleTabsItem = articleTabsItem;
    }
}

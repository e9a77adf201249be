/*
 * Declares getters for the current article id and feed id strings.
 */
package com.drarotro.common;

public interface ArticleIdProvider {
    String getCurrentArticleId();
    String getCurrentFeedId();

}

/*
 * Mutable holder that pairs an ApiQuery with one article's id, an int timestamp and a pointer
 * string. Fields start as null or zero, and the setters store values without checks.
 */
package com.drarotro.composers.db;

import com.drarotro.composers.api.ApiQuery;

public class DBFeedStruct {
    private ApiQuery apiQuery;
    private String articleId;
    private int timestamp;
    private String dbPointer;

    public ApiQuery getApiQuery() {
        return apiQuery;
    }

    public void setApiQuery(ApiQuery apiQuery) {
        this.apiQuery = apiQuery;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getDbPointer() {
        return dbPointer;
    }

    public void setDbPointer(String dbPointer) {
        this.dbPointer = dbPointer;
    }
}

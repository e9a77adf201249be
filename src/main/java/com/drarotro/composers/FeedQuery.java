/*
 * Mutable holder for one feed paging request: feed id and type, offset and limit, plus flags for a
 * request in progress and for the end of the feed. It has no logic of its own; callers set and
 * read its fields between page loads.
 */
package com.drarotro.composers;

public class FeedQuery {

    /**
     * Shared page size; limit is not set from it here and starts at 0 until setLimit is called.
     */
    public static final int PAGE_SIZE = 10; //todo can get from settings

    private int offset;
    private int limit;
    private String feedId;
    private Type type;
    private boolean endReached = false;
    private boolean inProgress = false;
    private String latestArticleId = null;
    private final String firstArticleId = null;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public boolean isEndReached() {
        return endReached;
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    public String getLatestArticleId() {
        return latestArticleId;
    }

    public void setLatestArticleId(String latestArticleId) {
        this.latestArticleId = latestArticleId;
    }

    /**
     * Source of the feed: ONLINE or ARCHIEVE; type stays null until setType is called.
     */
    public enum Type {ONLINE, ARCHIEVE}

}

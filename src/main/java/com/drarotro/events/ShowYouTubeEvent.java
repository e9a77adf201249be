package com.drarotro.events;

/**
 * Fired by Yotube thumb block to ask ShellActivity to re-open slider with clicked Youtube Video
 *      youtubeVideoId
 *      articleId
 *      feedId
 */
public class ShowYouTubeEvent {
    /**
     * All three ids are null until set, so a handler has to check them before use.
     */
    private String youtubeVideoId;
    private String articleId;
    private String feedId;

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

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
}

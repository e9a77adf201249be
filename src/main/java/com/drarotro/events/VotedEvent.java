/*
 * Pairs an article id with an int vote value, describing a vote the user has cast.
 */
package com.drarotro.events;

/**
 * Fired by article-block / after user casted vote
 */
public class VotedEvent {
    private String articleId;
    /**
     * A plain int with no range check; it stays 0 if setVote is not called.
     */
    private int vote;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }
}

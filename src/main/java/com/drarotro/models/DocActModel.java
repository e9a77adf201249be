/*
 * Holds aggregate vote figures for one article: an up-vote count and a delta count, both plain
 * ints that stay 0 until set.
 */
package com.drarotro.models;

public class DocActModel {
	private String articleId;
	private int voteUpCount;
	private int voteDeltaCount;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public int getVoteUpCount() {
		return voteUpCount;
	}

	public void setVoteUpCount(int voteUpCount) {
		this.voteUpCount = voteUpCount;
	}

	public int getVoteDeltaCount() {
		return voteDeltaCount;
	}

	public void setVoteDeltaCount(int voteDeltaCount) {
		this.voteDeltaCount = voteDeltaCount;
	}

}

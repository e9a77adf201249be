/*
 * Carries one article's activity on this client: whether it was marked, viewed or opened, and
 * which vote was cast.
 */
package com.drarotro.models;

public class ClientDocActModel {
	/**
	 * The two named vote values. They are static but not final, and setVote accepts any string,
	 * including null.
	 */
	public static String VOTE_UP = "voteUp", VOTE_DOWN = "voteDown";
	private String articleId;
	private boolean mark, view, open;
	private String vote;

	public String getVote() {
		return vote;
	}

	public void setVote(String vote) {
		this.vote = vote;
	}

	public boolean isMark() {
		return mark;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}

	public boolean isView() {
		return view;
	}

	public void setView(boolean view) {
		this.view = view;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

}

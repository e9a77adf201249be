/*
 * Mutable bean for one article's search highlight; sumtext holds the summary fragment, and all
 * three fields start null and are set one by one.
 */
package com.drarotro.models;

/**
 * Search highlight for one article: the first highlighted title and summary fragments.
 */
public class HighlightModel {
	private String articleId, title, sumtext;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSumtext() {
		return sumtext;
	}

	public void setSumtext(String sumtext) {
		this.sumtext = sumtext;
	}
}

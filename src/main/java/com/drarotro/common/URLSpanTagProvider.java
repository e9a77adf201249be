/*
 * Gives callers a link span's own URL and the URL of its article.
 */
package com.drarotro.common;

public interface URLSpanTagProvider {
	public abstract String getArticleUrl();

	public abstract String getCurrentUrl();
}

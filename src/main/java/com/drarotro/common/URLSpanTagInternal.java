/*
 * A URL span that carries its article's URL alongside its own; it keeps the default link look,
 * since updateDrawState only defers to URLSpan.
 */
package com.drarotro.common;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanTagInternal extends URLSpan implements URLSpanTagProvider {

	private String articleUrl;

	public URLSpanTagInternal(String p_Url, String articleUrl) {
		super(p_Url);
		this.articleUrl = articleUrl;
	}

	public void updateDrawState(TextPaint p_DrawState) {
		super.updateDrawState(p_DrawState);
	}

	public String getArticleUrl() {
		return articleUrl;
	}

	public String getCurrentUrl() {
		return this.getURL();
	}

}

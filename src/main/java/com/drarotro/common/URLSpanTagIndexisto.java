/*
 * A URL span that draws its link in plain black with no underline and also carries the URL of its
 * article, exposing both URLs through URLSpanTagProvider.
 */
package com.drarotro.common;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanTagIndexisto extends URLSpan implements URLSpanTagProvider {

	private String articleUrl;

	public URLSpanTagIndexisto(String p_Url, String articleUrl) {
		super(p_Url);
		this.articleUrl = articleUrl;
	}

	public void updateDrawState(TextPaint p_DrawState) {
		super.updateDrawState(p_DrawState);
		p_DrawState.setUnderlineText(false);
		p_DrawState.setColor(Color.BLACK);
		p_DrawState.linkColor = Color.BLACK;
	}

	public String getArticleUrl() {
		return articleUrl;
	}

	public String getCurrentUrl() {
		return this.getURL();
	}

}

/*
 * All the work happens in the constructor: each URL span is replaced in place, over the same range
 * and with the same flags, so the instance itself holds nothing. removeTagUrls strips tag links
 * instead of replacing them.
 */
package com.drarotro.common;

import android.text.Spannable;
import android.text.style.URLSpan;

/**
 * Swaps the plain URL spans of parsed HTML for spans that CustomLinkMovementMethod handles: tag
 * links (href "#indx:...") get the tag style, any other link the internal one. Both carry the
 * URL of the article the text comes from.
 */
public class LinksSpanableHelper {

	private static final String TAG_HREF_PREFIX = "#indx:";

	public LinksSpanableHelper(Spannable spannable, String articleUrl) {
		// getSpans returns an array, so removing spans inside the loop does not disturb the
		// iteration.
		URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
		for (URLSpan span : spans) {
			int start = spannable.getSpanStart(span);
			int end = spannable.getSpanEnd(span);
			// Range and flags are read before removeSpan; once removed, the span no longer has a
			// position in the text.
			int flags = spannable.getSpanFlags(span);
			String url = span.getURL();
			spannable.removeSpan(span);
			if (url.startsWith(TAG_HREF_PREFIX)) {
				spannable.setSpan(new URLSpanTagIndexisto(url, articleUrl), start, end, flags);
			} else {
				spannable.setSpan(new URLSpanTagInternal(url, articleUrl), start, end, flags);
			}
		}
	}

	/**
	 * Drops every tag link span, leaving its text as plain text; other links are kept.
	 */
	public static Spannable removeTagUrls(Spannable spannable) {
		// Matches the same prefix as the constructor, and changes and returns the very spannable
		// it was given.
		URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
		for (URLSpan span : spans) {
			if (span.getURL().startsWith(TAG_HREF_PREFIX)) {
				spannable.removeSpan(span);
			}
		}
		return spannable;
	}
}

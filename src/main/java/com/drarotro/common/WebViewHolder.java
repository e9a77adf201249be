/*
 * Lets callers remove, pause or resume a web view held by the implementer.
 */
package com.drarotro.common;

public interface WebViewHolder {
	public void removeWebView();

	public void pauseWebView();

	public void resumeWebView();
}

/*
 * Callback type with a single no-argument error notification.
 */
package com.drarotro.views.fragments;

public interface YouTubeLoadErrorHandler {
	public void onError();
}

/*
 * Declares a single no-argument callback, onFeedRefresh, that implementers supply.
 */
package com.drarotro.views.blocks;

public interface RefreshHandler {
	
	public void onFeedRefresh();

}

package com.drarotro.views.blocks;

import android.view.View;

/**
 * Gives the tab view for a position, given an existing view.
 */
public interface CustomTabViewProvider {

	public View getViewForPosition(int i,View view);
	
	
}

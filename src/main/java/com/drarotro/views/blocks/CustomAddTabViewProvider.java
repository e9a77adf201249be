package com.drarotro.views.blocks;

import android.view.View;

/**
 * Supplies the add tab view for a given position.
 */
public interface CustomAddTabViewProvider {

	public View getAddTabForPosition(int i);
	
	
}

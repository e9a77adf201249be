/*
 * Declares callbacks for showing, restoring and marking the stack top of the action bar.
 */
package com.drarotro.common;

public interface ActionBarController {
	void setActionBarVisible(boolean visible);
	void setActionBarOnAppear();
	void restoreActionBarOnPop();
	void setStackTop(boolean isStackTop);
}

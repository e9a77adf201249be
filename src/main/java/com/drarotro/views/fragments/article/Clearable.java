/*
 * Declares one no-argument method, clearAll, for implementing classes to provide.
 */
package com.drarotro.views.fragments.article;

public interface Clearable {
	public void clearAll();
}

/*
 * Lets an object be told to load its image again.
 */
package com.drarotro.common;

public interface HaveImage {
	public void reloadImage();
}

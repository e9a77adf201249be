/*
 * Holds a single process-wide static flag that callers set and read to pause image progress
 * updates.
 */
package com.drarotro.common;

public class ImageUpdateProgressHelper {

	private static boolean pausePogressUpdate = false;

	public static boolean isPausePogressUpdate() {
		return pausePogressUpdate;
	}

	public static void setPausePogressUpdate(boolean pausePogressUpdate) {
		ImageUpdateProgressHelper.pausePogressUpdate = pausePogressUpdate;
	}

}

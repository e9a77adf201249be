/*
 * Builds a Play Store market URI for a package name, returning null for a null name.
 */
package com.drarotro.common;

import android.net.Uri;

public class UriHelper {

	public static final String GOOGLE_PLAY = "market://details?id=";

	public static Uri getGooglePlay(String p_Package) {
		if (p_Package == null) return null;
		return Uri.parse(GOOGLE_PLAY + p_Package);
	}

}

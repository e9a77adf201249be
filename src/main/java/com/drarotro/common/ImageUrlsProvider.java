/*
 * Builds image download URLs as base URL plus the image uid plus a size suffix: w1024, w512, w256,
 * sw64, or a bare underscore for GIFs. When the system property is set, the base is its value
 * followed by /images/; otherwise SettingsProvider chooses the dev or production host.
 */
package com.drarotro.common;

import com.drarotro.R;

public class ImageUrlsProvider {

	public static final String DEV_HOST = "http://image.dev.example/";
	public static final String PROD_HOST = "https://image.prod.example/download/";

	public static String getUrl() {
		if (System.getProperty("indexisto.api") != null) {
			return System.getProperty("indexisto.api") + "/images/";
		}
		if (SettingsProvider.getInstance().isDev()) {
			return DEV_HOST;
		}
		else {
			return PROD_HOST;
		}
	}

	public static String getGifImage(String uid) {
		String out = getUrl() + uid + "_";
		return out;
	}

	public static String getBigImage(String uid) {
		String out = getUrl() + uid + "_w1024";
		return out;
	}

	public static String getMiddleImage(String uid) {
		String out = getUrl() + uid + "_w512";
		return out;
	}

	public static String getSmallImage(String uid) {
		String out = getUrl() + uid + "_w256";
		return out;
	}

	public static String getStreamImageSmall(String uid) {
		String out = getUrl() + uid + "_sw64";
		return out;
	}

	public static String getEmptyImage() {
		return "drawable://" + R.drawable.image_empty;
	}

}

/*
 * Holds two static, process-wide values that any code can read or overwrite.
 */
package com.drarotro.views.fragments.article;

public class ArticleYoutubeHelper {
	public static boolean askedFromFeed = false;
	public static String articleId;
}

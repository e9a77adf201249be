/*
 * Turns an article's timestamp in Unix seconds into an "N units ago" label measured against the
 * device clock, caching labels by article id.
 */
package com.drarotro.common;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class TimeProvider {

	/**
	 * Entries are never removed here, so an article keeps its first label for as long as the map
	 * lives; a null id skips the cache.
	 */
	public static Map<String, String> timeCache = new HashMap<String, String>();

	public static String getFormattedDate(String articleId,
			int articleGmtTime) {
		String dateFormatted = "";
		if (articleId != null && timeCache.get(articleId) != null) {

			dateFormatted = timeCache.get(articleId);
		} else {
			DateTime dtNow = new DateTime();
			int deviceGmtTime = (int) (dtNow.getMillis() / 1000);
			int timeGap = deviceGmtTime - articleGmtTime;
			dateFormatted = TimeProvider.formatTimestampGap(timeGap);
			if (articleId != null) timeCache.put(articleId, dateFormatted);
		}
		return dateFormatted;

	}

	public static String formatTimestampGap(int timeGap) {
		// Each unit uses truncating integer division; e.g. a gap of 3700 gives min 61, hrs 1 and
		// dol 0, and so "1 hours ago".
		int sec = timeGap, min = timeGap / 60, hrs = timeGap / 60 / 60, dol = timeGap / 60 / 60 / 24;
		String textDate = "";
		if (sec < 60 && min == 0 && hrs == 0 && dol == 0)
			textDate = sec + " seconds ago";
		else if (min < 60 && hrs == 0 && dol == 0)
			textDate = min + " minutes ago";
		else if (hrs < 24 && dol == 0)
			textDate = hrs + " hours ago";
		else if (dol > 0) textDate = dol + " days ago";
		return textDate;
	}
}

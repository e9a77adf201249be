/*
 * Builds a plain-text send intent, with the app label as subject and the label plus the store URL
 * as body. It then wraps the intent in a chooser and starts it.
 */
package com.drarotro.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Shares the app's store link through the system share chooser.
 */
public class LinkSharer {

	private static final String GOOGLE_PLAY_WEB = "https://play.google.com/store/apps/details?id=";

	public static void shareLinkToApp(Context context) {
		String appLabel = Helper.getAppLable(context);
		// The running app's package name completes the store URL.
		String url = GOOGLE_PLAY_WEB + context.getPackageName();

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, appLabel);
		sendIntent.putExtra(Intent.EXTRA_TEXT, appLabel + " " + url);
		sendIntent.setType("text/plain");

		// The chooser title is fixed English text, not a resource.
		Intent openInChooser = Intent.createChooser(sendIntent, "Share link with");
		// A context that is not an activity can only start the chooser in a new task.
		if (!(context instanceof Activity)) {
			openInChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(openInChooser);
	}
}

/*
 * Gives the tests one way to reach the feed tabs after a first run against the stub server, and a
 * depth-first search for a view of a given class. launch starts the server before the first run.
 * find backs navigatorBottom.
 */
package com.drarotro;

import android.view.View;
import android.view.ViewGroup;

import com.drarotro.views.blocks.NavigatorBottom;

import org.robolectric.android.controller.ActivityController;

/**
 * Takes the app through its first run (feeds built from the stub's templates) to the feed tabs,
 * and finds the views the tests press.
 */
public final class FeedTabsHarness {

	/**
	 * A private constructor, so the class is only used through its static methods.
	 */
	private FeedTabsHarness() {
	}

	/**
	 * The server is started before the first run, in that order.
	 */
	public static ActivityController<IndexistoActivity> launch() throws Exception {
		AppHarness.startServer();
		return AppHarness.firstRun();
	}

	/** The drawer's bottom block: settings, theme, download, rate, share. */
	public static NavigatorBottom navigatorBottom(IndexistoActivity activity) {
		// The search starts at the window's decor view, so it covers the whole view tree, the
		// drawer included.
		return find(activity.getWindow().getDecorView(), NavigatorBottom.class);
	}

	/** The first view of the given class in a depth-first walk, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		// The given view itself is checked before its children.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children are searched in order, each subtree fully before the next, and the
				// first match wins.
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

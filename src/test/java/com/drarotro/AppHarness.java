/*
 * Shared Robolectric helpers for the app tests. startServer runs the stub API once and leaves its
 * address in a system property. launch and firstRun build IndexistoActivity and settle it. settle
 * and run move the main looper until background calls finish. The remaining methods find feeds,
 * rows and texts in the view tree, save a screenshot, and post to the stub as a second client.
 */
package com.drarotro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drarotro.views.fragments.feed.FeedTabs;
import com.drarotro.views.fragments.feed.FeedView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub API server once per JVM, launches IndexistoActivity from the launcher intent and
 * lets the main looper and the background calls run until the screen settles.
 */
public final class AppHarness {

	private AppHarness() {
	}

	/**
	 * Synchronized, and the system property serves both as the started flag and as the base
	 * address, so concurrent or repeated calls start the stub at most once. Every call returns
	 * whatever the first StubServer.start call gave.
	 */
	public static synchronized String startServer() throws Exception {
		if (System.getProperty("indexisto.api") == null) {
			System.setProperty("indexisto.api", StubServer.start(0));
		}
		return System.getProperty("indexisto.api");
	}

	public static ActivityController<IndexistoActivity> launch() {
		// installed from the store, as the app ships: the update manager then asks no server
		RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName(
				RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
		// The intent comes from the package manager, so the activity starts with the same action
		// and category as from the home screen.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup drives the activity through create, start and resume until it is visible. settle
		// then lets the calls that startup posts finish.
		ActivityController<IndexistoActivity> controller = Robolectric.buildActivity(IndexistoActivity.class, launcher).setup();
		settle();
		return controller;
	}

	/** The first run: the feeds built from the stub's templates, then "Go" on the hello screen. */
	public static ActivityController<IndexistoActivity> firstRun() {
		ActivityController<IndexistoActivity> controller = launch();
		// This assumes the hello screen is shown. If it is not, findViewById returns null and the
		// click throws.
		controller.get().findViewById(R.id.startAutocreateOk).performClick();
		settle();
		return controller;
	}

	/** The FeedView on the page that the feed tabs show now. */
	public static FeedView shownFeedView(IndexistoActivity activity) {
		// FeedTabs must already be added under FeedTabs.TAG, or feedTabs is null and the loop
		// throws.
		FeedTabs feedTabs = (FeedTabs) activity.getSupportFragmentManager().findFragmentByTag(FeedTabs.TAG);
		for (Fragment fragment : feedTabs.getChildFragmentManager().getFragments()) {
			// Of the pager's FeedView pages, only the one on screen has its user-visible hint set,
			// so that page is chosen. Null is returned when none is.
			if (fragment instanceof FeedView && fragment.getUserVisibleHint()) {
				return (FeedView) fragment;
			}
		}
		return null;
	}

	/** The title of the first card in the feed that the tabs show now. */
	public static String firstTitle(IndexistoActivity activity) {
		// Child 1 is the second attached row, so the first row is skipped. Child indexes count
		// attached views, not adapter positions.
		List<String> texts = texts(shownFeedView(activity).recyclerView.getChildAt(1));
		// When the first text starts with "+" the second text is the title. For texts ["+3",
		// "Title"], index 1 gives "Title"; for ["Title", ...], index 0 does.
		return texts.get(texts.get(0).startsWith("+") ? 1 : 0);
	}

	/** Taps the menu button of the feed tabs' toolbar, which opens the Navigator drawer. */
	public static void openNavigator(IndexistoActivity activity) {
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.feedTabsToolbar);
		// Every ImageButton in the toolbar is clicked, not only the first.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		// One second of frames lets the drawer's slide finish.
		run(activity, 1000);
	}

	/** Runs the main looper while background calls finish: ~3 s of quiet or 20 s at most. */
	public static void settle() {
		// settle stops after 15 idle passes in a row, each followed by 200 ms of real sleep (about
		// 3 s of quiet), or when 20 s have passed.
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 15) {
			// Busy is read before idling. A pass that found queued work resets the count, so work
			// posted by background threads keeps the loop going.
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early without restoring the interrupt flag.
				return;
			}
		}
	}

	/**
	 * Lets the clock run for the given time, drawing the window frame by frame, so delayed posts,
	 * animations and smooth scrolls (drawers, pagers) go on as on a device; then settles.
	 */
	public static void run(Activity activity, long millis) {
		View root = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so a window not yet laid out still
		// gets a 1×1 canvas.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
		// The clock moves in 16 ms frames. For millis = 1000, time runs 0, 16, …, 992: 63 frames
		// and 1008 ms of looper time.
		for (long time = 0; time < millis; time += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
		settle();
	}

	/** The row of a list that shows the given text. */
	public static View row(ViewGroup list, String text) {
		// Only the direct children are rows; a row matches when its text appears anywhere in its
		// subtree.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// The failure lists every shown text of the list, so a test failure shows what was there.
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	/**
	 * Views that are INVISIBLE or GONE are skipped together with their whole subtree. Texts are
	 * gathered depth first in child order.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views add nothing, so positions in the list count only views that show text.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * The file goes into a "target" directory under the working directory. If that directory is
	 * missing, FileOutputStream throws. The quality argument has no effect on lossless PNG.
	 */
	public static File savePng(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Another client of the server registers and votes the document up. */
	public static void voteAsAnotherReader(String docId, int votes) throws IOException {
		// startServer must have run first; otherwise the property is null and the address starts
		// with "null".
		String api = System.getProperty("indexisto.api") + "/api/1_0/";
		HttpURLConnection register = post(api + "clients/register", "{\"name\":\"reader\"}", null);
		// Only the part of Set-Cookie before the first ';' (name=value) is sent back, so
		// attributes such as the path are dropped. A reply without that header throws here.
		post(api + "feedback/" + docId + "/voteUp/" + votes, "{}", register.getHeaderField("Set-Cookie").split(";")[0]);
	}

	private static HttpURLConnection post(String url, String body, String cookie) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		// Reading the response code sends the request. Any answer but 200 fails the calling test.
		assertEquals(200, connection.getResponseCode());
		return connection;
	}
}

/*
 * Drives the app's screens in tests the way a finger would. feedTabs reaches the feed tabs, and
 * then tap, swipe, tapLink and scrollTo look for text among the views that are on screen and send
 * MotionEvents at its window coordinates. The main looper's clock stands still, so every gesture
 * ends by moving it on. later does this in one jump; frames does it in 16 ms steps and draws the
 * decor view after each step, so scrolls and slides reach their end. find walks the view tree
 * depth first and keeps the last match, so views drawn later, such as the top screen, win over
 * those beneath.
 */
package com.drarotro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarotro.views.fragments.StartAutocreateFeeds;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The reading jobs start from the feed tabs (the stub server, the first run's automatic feeds
 * accepted) and go on by touching what the screen shows. The main looper's clock only runs when
 * told to, and scrolls finish only when frames are drawn, so both are done here.
 */
public final class Reading {

	/**
	 * Private constructor: the class has only static helpers and is never instantiated.
	 */
	private Reading() {
	}

	/**
	 * Starts the stub server and launches the activity. If the first run's automatic feeds prompt
	 * is present by its tag, this presses its OK button and settles, so the caller gets the
	 * activity past that prompt.
	 */
	public static IndexistoActivity feedTabs() throws Exception {
		AppHarness.startServer();
		IndexistoActivity activity = AppHarness.launch().get();
		if (activity.getSupportFragmentManager().findFragmentByTag(StartAutocreateFeeds.TAG) != null) {
			activity.findViewById(R.id.startAutocreateOk).performClick();
			AppHarness.settle();
		}
		return activity;
	}

	/** Lets the main looper's clock run on (delayed posts), then settles. */
	public static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		AppHarness.settle();
	}

	/** Draws the screen frame by frame while the clock runs on, so scrolls and slides finish. */
	public static void frames(IndexistoActivity activity, long millis) {
		// A 1×1 bitmap is enough, because the draw pass is wanted for what it advances (scrolls,
		// slides), not for pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// Steps of 16 ms each. For example, millis 1000 runs t = 0, 16, …, 992, which is 63 steps,
		// so the clock moves 1008 ms, a little more than asked.
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			activity.getWindow().getDecorView().draw(canvas);
		}
		AppHarness.settle();
	}

	/** The screen on top: the fragment of the last back stack entry. */
	public static Fragment top(IndexistoActivity activity) {
		FragmentManager fm = activity.getSupportFragmentManager();
		// Uses the name of the last back stack entry as a fragment tag, so it finds the screen
		// only when it was added with its tag as the back stack name. An empty back stack gives
		// index -1 and fails.
		return fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
	}

	/** The last view on screen whose text is the given one (the top screen is drawn last). */
	public static TextView text(View root, String text) {
		return find(root, text, true);
	}

	/**
	 * Searches depth first. A view that is not VISIBLE cuts off its whole subtree, and a TextView
	 * counts only when part of it lies inside the window. whole chooses equals over contains.
	 * Returns null when nothing matches.
	 */
	private static TextView find(View root, String text, boolean whole) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		TextView found = null;
		if (root instanceof TextView && root.getGlobalVisibleRect(new Rect())) {
			String shown = ((TextView) root).getText().toString();
			found = (whole ? shown.equals(text) : shown.contains(text)) ? (TextView) root : null;
		}
		// The ViewGroup test sits in the loop condition, so leaf views skip the loop.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView inChild = find(((ViewGroup) root).getChildAt(i), text, whole);
			// A match found in a later child replaces any earlier one, so the result is the last
			// match in drawing order.
			found = inChild != null ? inChild : found;
		}
		return found;
	}

	/** Taps the given text where it is on screen. */
	public static void tap(IndexistoActivity activity, String text) {
		View view = text(activity.getWindow().getDecorView(), text);
		if (view == null) {
			// The failure lists every text under the decor view, so a wrong label can be seen at
			// once.
			throw new AssertionError("not on screen: " + text + " in " + AppHarness.texts(activity.getWindow().getDecorView()));
		}
		tap(activity, view);
	}

	/** Taps the middle of the shown part of a view. */
	public static void tap(IndexistoActivity activity, View view) {
		Rect rect = new Rect();
		// getGlobalVisibleRect fills rect with the part of the view inside the window, in window
		// coordinates, and returns false when no part is. Aiming at the middle of that part keeps
		// a half-scrolled row tappable.
		if (!view.getGlobalVisibleRect(rect)) {
			throw new AssertionError("not on screen: " + view);
		}
		tap(activity, rect.exactCenterX(), rect.exactCenterY());
	}

	public static void tap(IndexistoActivity activity, float x, float y) {
		// DOWN and UP share the same down time, and the UP comes 50 ms later, a short press. Both
		// go to the decor view, so the normal touch dispatch picks the target view.
		long now = SystemClock.uptimeMillis();
		View decor = activity.getWindow().getDecorView();
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// 300 ms of clock lets the posts and short delays queued by the tap run before the next
		// step.
		later(300);
	}

	/** Drags a finger from one point to another, then lets the screen settle. */
	public static void swipe(IndexistoActivity activity, float fromX, float fromY, float toX, float toY) {
		View decor = activity.getWindow().getDecorView();
		long start = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		// Ten MOVE events step along a straight line. For example, with fromX 90 and toX 10, step
		// 5 is at 90 + (10 − 90)·5/10 = 50, and step 10 is exactly toX.
		for (int step = 1; step <= 10; step++) {
			// Moving the clock 16 ms before each MOVE gives the events rising times, so the
			// gesture has a finite speed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
		// 1500 ms of drawn frames let any fling or page slide started by the release finish.
		frames(activity, 1500);
	}

	/** Swipes the screen from right to left, to the next page. */
	public static void swipeLeft(IndexistoActivity activity) {
		View decor = activity.getWindow().getDecorView();
		// Moves right to left across 80% of the width at half the height.
		swipe(activity, decor.getWidth() * 0.9f, decor.getHeight() / 2f, decor.getWidth() * 0.1f, decor.getHeight() / 2f);
	}

	/** Taps the words of a link inside the shown text that holds the given passage. */
	public static void tapLink(IndexistoActivity activity, String passage, String words) {
		TextView view = find(activity.getWindow().getDecorView(), passage, false);
		if (view == null) {
			throw new AssertionError("no text on screen with " + passage);
		}
		// Aims at the middle character of the first place where words occurs in the text. words
		// must occur there for the tap to land on it.
		int offset = view.getText().toString().indexOf(words) + words.length() / 2;
		Layout layout = view.getLayout();
		int line = layout.getLineForOffset(offset);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Converts to window coordinates: the view's window position, plus its total padding
		// (where the text layout starts), plus the x of that character, and the vertical middle of
		// its line.
		tap(activity, at[0] + view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset),
				at[1] + view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f);
	}

	/** Swipes the screen up until a text holding the given words is on screen. */
	public static void scrollTo(IndexistoActivity activity, String words) {
		View decor = activity.getWindow().getDecorView();
		// Makes at most ten swipes, each moving the finger up from 75% to 35% of the height. It
		// stops as soon as a view's text contains words, and it returns without error if the words
		// never appear.
		for (int i = 0; i < 10 && find(decor, words, false) == null; i++) {
			swipe(activity, decor.getWidth() / 2f, decor.getHeight() * 0.75f, decor.getWidth() / 2f, decor.getHeight() * 0.35f);
		}
	}

	/** Opens the feed tabs' left drawer with the toolbar's button. */
	public static void openDrawer(IndexistoActivity activity) {
		ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.feedTabsToolbar);
		// Taps every ImageButton child of the toolbar; the toolbar's navigation icon is such a
		// child.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				tap(activity, toolbar.getChildAt(i));
			}
		}
		// 600 ms of drawn frames let the drawer slide open.
		frames(activity, 600);
	}

	/** Taps an item of a toolbar's menu. */
	public static void menu(View screen, int toolbarId, int itemId) {
		((Toolbar) screen.findViewById(toolbarId)).getMenu().performIdentifierAction(itemId, 0);
		AppHarness.settle();
	}

	/** Taps the entry with the given title in the popup menu last shown. */
	public static void popup(String title) {
		// Robolectric records the latest PopupWindow shown; its ListView is found with a
		// depth-first search.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = list(window.getContentView());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared through String.valueOf, so an adapter item's toString must equal
			// the title exactly.
			if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				// getChildAt(i) stands for item i only while the list is not scrolled.
				list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
				AppHarness.settle();
				return;
			}
		}
		throw new AssertionError("no popup entry " + title);
	}

	/**
	 * Depth first; returns the first ListView found, or null when there is none.
	 */
	private static ListView list(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = list(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}
}

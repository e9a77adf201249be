/*
 * Test helpers that drive the launched app for the search, add-feed and feed-editing tests.
 * feedTabs reaches FeedTabs on the first run, and restart relaunches on the same database. settle
 * and the tap helpers all end by moving the main looper until AsyncTask's pool stays empty. The
 * rest walks the shown view tree by id, class or text, through the Navigator rows, tab strip and
 * popup menus, skipping views that are not VISIBLE.
 */
package com.drarotro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarotro.composers.FeedComposer;
import com.drarotro.views.blocks.NavigatorCriteriaItemRenderer;
import com.drarotro.views.blocks.NavigatorItemRenderer;
import com.drarotro.views.fragments.feed.FeedTabs;
import com.drarotro.views.fragments.feed.FeedView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the launched app for the search, add-feed and feed-editing tests: brings it to FeedTabs
 * and runs the main looper with the clock moving and frames drawn, so drawer slides, delayed posts
 * and background calls finish as on a device.
 */
final class Drive {

	private Drive() {
	}

	/** The first run against the stub (feeds from its templates), ending on FeedTabs. */
	static ActivityController<IndexistoActivity> feedTabs() throws Exception {
		// The stub is started, once per JVM, before the app is launched.
		AppHarness.startServer();
		ActivityController<IndexistoActivity> controller = AppHarness.launch();
		View ok = controller.get().findViewById(R.id.startAutocreateOk);
		// The hello screen is clicked only when it is shown, so this also works when it does not
		// appear.
		if (ok != null) {
			ok.performClick();
		}
		settle(controller.get());
		return controller;
	}

	/**
	 * Moves the main looper's clock 100 ms a step, drawing a frame each step, until no background
	 * call has run for 10 steps (20 s at most). Progress bars keep the looper busy, so only the
	 * background calls (AsyncTask's pool, which RemoteService uses) count.
	 */
	static void settle(Activity activity) {
		// Drawing only has to happen for animations to advance; the pixels are thrown away, so a
		// 1×1 bitmap is enough.
		Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// The cast relies on AsyncTask's shared pool being a ThreadPoolExecutor, which lets its
		// active count and queue be read.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 10) {
			// A step counts as busy when any task runs or waits in the pool. A step that saw one
			// resets the quiet count, even after it has finished.
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			// Each step moves looper time 100 ms but sleeps only 50 ms of real time. So 10 quiet
			// steps mean 1 s of looper time and about half a second of real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			activity.getWindow().getDecorView().draw(new Canvas(frame));
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * A new start of the app on the same database and settings: the activity goes, the feed lists
	 * are read again as Indexisto.onCreate reads them, and IndexistoActivity is launched anew.
	 */
	static ActivityController<IndexistoActivity> restart(ActivityController<IndexistoActivity> running) {
		// The old activity is taken through pause, stop and destroy in the lifecycle's order
		// before a new one is launched.
		running.pause().stop().destroy();
		// The lists are cleared first and then read from the database, so only what was saved
		// survives the restart; rendering runs last on the reread lists.
		FeedComposer.getInstance().clearAll();
		FeedComposer.getInstance().initFromDb();
		FeedComposer.getInstance().renderFromDb();
		ActivityController<IndexistoActivity> again = AppHarness.launch();
		settle(again.get());
		return again;
	}

	/** The texts of the shown text views with the given id under root, in layout order. */
	static List<String> texts(View root, int id) {
		List<String> texts = new ArrayList<String>();
		// A hidden root gives an empty list, so nothing under it is read.
		if (root.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (root.getId() == id && root instanceof TextView) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return texts;
	}

	/** The names on FeedTabs' tabs, in order. */
	static List<String> tabs(Activity activity) {
		// Each tab's name is the text view with id tabText, so the order is the order of the tabs.
		return texts(activity.findViewById(R.id.feedTabsTabsLayout), R.id.tabText);
	}

	/** The fragment on top of the activity's fragments. */
	static Fragment top(IndexistoActivity activity) {
		// The last fragment in the manager's list is taken as the top one; an empty list throws.
		List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
		return fragments.get(fragments.size() - 1);
	}

	/** The first shown view of the given class under root, depth first; null if none. */
	static <T extends View> T find(View root, Class<T> type) {
		// The root is tested before its children, so the outermost match wins, and a hidden view
		// hides its whole subtree.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown text view under root whose text is the given one; null if none. */
	static TextView text(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The text must match exactly, with the same case and spaces.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The view with the given id in the same row as the text view showing name (its parent's). */
	static View inRow(View root, String name, int id) {
		// This throws when no shown text view has that text. Only the text view's direct parent is
		// searched for the id.
		return ((View) text(root, name).getParent()).findViewById(id);
	}

	/** Opens the left drawer (the Navigator) from the toolbar's navigation button. */
	static View openNavigator(IndexistoActivity activity) {
		// The toolbar's first shown ImageButton is taken to be its navigation button.
		find(activity.findViewById(R.id.feedTabsToolbar), ImageButton.class).performClick();
		settle(activity);
		return activity.findViewById(R.id.feedTabsNavigator);
	}

	/** The nearest view of the given class that holds view (or is it). */
	static <T extends View> T up(View view, Class<T> type) {
		// The view must lie inside one of the given class; otherwise the walk runs past the root
		// and fails.
		while (!type.isInstance(view)) {
			view = (View) view.getParent();
		}
		return type.cast(view);
	}

	/** The Navigator's row of the feed with the given name. */
	static NavigatorItemRenderer navigatorRow(IndexistoActivity activity, String name) {
		// The row is the nearest NavigatorItemRenderer above the text view with that name, found
		// in the Navigator only.
		return up(text(activity.findViewById(R.id.feedTabsNavigator), name), NavigatorItemRenderer.class);
	}

	/** The names of the ticked criteria shown under root (Navigator rows). */
	static List<String> ticked(View root) {
		List<String> names = new ArrayList<String>();
		// A criteria row is judged by its checkbox and not descended into. Its own visibility is
		// not checked; only groups are skipped when hidden.
		if (root instanceof NavigatorCriteriaItemRenderer) {
			if (((CheckBox) root.findViewById(R.id.navigatorCriteriaItemCheckBox)).isChecked()) {
				names.add(((TextView) root.findViewById(R.id.navigatorCriteriaItemName)).getText().toString());
			}
		} else if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				names.addAll(ticked(((ViewGroup) root).getChildAt(i)));
			}
		}
		return names;
	}

	/** Long-presses the tab at the given index and picks the item of its FeedPopupMenu. */
	static void tabMenu(IndexistoActivity activity, int tab, int item) {
		// The layout's first child holds one view per tab, so tab indexes count from the left.
		ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.feedTabsTabsLayout)).getChildAt(0);
		strip.getChildAt(tab).performLongClick();
		// The item is run by id on the menu the long press showed last, as if the user picked it;
		// flags are 0.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
		settle(activity);
	}

	/** Picks the item with the given title in the last shown popup window's list (support PopupMenu). */
	static void popupItem(IndexistoActivity activity, String title) {
		// The last popup window shown must have a ListView as its content, or the cast throws.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().equals(title)) {
				// Every item with that title is clicked, not only the first.
				list.performItemClick(null, i, i);
			}
		}
		settle(activity);
	}

	/** The view of the FeedView on the tab at the given index, once that tab is selected. */
	static View feedView(IndexistoActivity activity, int tab) {
		ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.feedTabsTabsLayout)).getChildAt(0);
		strip.getChildAt(tab).performClick();
		settle(activity);
		Fragment feedTabs = activity.getSupportFragmentManager().findFragmentByTag(FeedTabs.TAG);
		for (Fragment fragment : feedTabs.getChildFragmentManager().getFragments()) {
			// The page is matched by its position in the tabs and must already have a view. If the
			// pager has not created it, null is returned.
			if (fragment instanceof FeedView && ((FeedView) fragment).getPositionInTabs() == tab && fragment.getView() != null) {
				return fragment.getView();
			}
		}
		return null;
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Every click is followed by settle, so the calls it starts finish before the test goes
		// on.
		settle(activity);
	}
}

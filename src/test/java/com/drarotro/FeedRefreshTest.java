/*
 * Reads the third tab, pulls its list down to refresh it, and then flips the date and popularity
 * switcher. Between the first load and the refresh, another reader's votes change the server's
 * order, so a changed first title proves a new fetch happened. pullDown fakes a finger drag with
 * raw touch events and then ends the spinner's animation by hand. After each action the app is run
 * for a fixed time so requests complete before the first title is read.
 */
package com.drarotro;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Reading THE VERGE tab: pull to refresh shows the server's new order after another reader's
 * votes, and the switcher above the cards sorts by date, then by popularity again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class FeedRefreshTest {

	@Test
	public void pullToRefreshFetchesAgainAndTheSortSwitchesToDate() throws Exception {
		AppHarness.startServer();
		IndexistoActivity activity = AppHarness.firstRun().get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		AppHarness.run(activity, 1000);
		assertEquals("Photos from the Tesla Model 3 reveal", AppHarness.firstTitle(activity));

		// Twenty votes on one document from another reader, through the harness, change the
		// popularity order the server returns next.
		AppHarness.voteAsAnotherReader("d04", 20);
		pullDown((ViewGroup) AppHarness.shownFeedView(activity).getView().findViewById(R.id.feedViewSwipeToRefresh));
		// The refresh gets longer than the other steps to run, covering the pull and the new
		// fetch.
		AppHarness.run(activity, 2000);
		assertEquals("Our favourite Instagram shots of the week", AppHarness.firstTitle(activity));

		View feed = AppHarness.shownFeedView(activity).getView();
		feed.findViewById(R.id.switcherBlockDate).performClick();
		AppHarness.run(activity, 1000);
		assertEquals("Google shows off its new virtual reality headset", AppHarness.firstTitle(activity));
		// The chosen switcher item takes the accent colour and the other loses it; both are
		// checked so a stale highlight fails.
		assertEquals(activity.getResources().getColor(R.color.accent), ((TextView) feed.findViewById(R.id.switcherBlockDate)).getCurrentTextColor());
		assertNotEquals(activity.getResources().getColor(R.color.accent), ((TextView) feed.findViewById(R.id.switcherBlockPopular)).getCurrentTextColor());

		feed.findViewById(R.id.switcherBlockPopular).performClick();
		AppHarness.run(activity, 1000);
		// Switching back gives the post-vote popular order, not the one from before the refresh.
		assertEquals("Our favourite Instagram shots of the week", AppHarness.firstTitle(activity));
	}

	/**
	 * A finger drags the list down from its top and lets go. The layout calls its refresh
	 * listener when its spinner's animation ends, through the spinner's onAnimationEnd, which
	 * Robolectric's runner of view animations does not call; so it is called here.
	 */
	private static void pullDown(ViewGroup layout) throws Exception {
		// All events share one down time, as one gesture; each event's own time moves on.
		long time = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 100, 0));
		// Twenty moves of 40 px each, 16 ms apart, drag the finger from y = 100 to y = 900, an 800
		// px pull.
		for (int i = 1; i <= 20; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, 200, 100 + i * 40, 0));
		}
		// The release comes at 336 ms, one frame after the last move, at the final y.
		layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 336, MotionEvent.ACTION_UP, 200, 900, 0));
		// onAnimationEnd is not public, so it is looked up on View and made accessible.
		Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
		animationEnd.setAccessible(true);
		// Every ImageView child of the layout is treated as the spinner and gets the call.
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof ImageView) {
				animationEnd.invoke(layout.getChildAt(i));
			}
		}
	}
}

/*
 * Opens a video article from the feed and follows the YouTube holder through three states. First
 * it plays full screen with the card's video id. Next it pauses and resumes on PauseVideoEvent
 * posts to the default EventBus. Last it is shrunk by the back press and swiped off to the left,
 * which must hide the holder and stop playback. The player helper initializes each child player
 * fragment again to get the YouTubePlayer the holder was given. That player is then queried for
 * its video ids and playing state.
 */
package com.drarotro;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.drarotro.events.PauseVideoEvent;
import com.drarotro.views.fragments.YouTubeHolderFullscreen;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A YouTube card plays in the full-screen player, shown with its video id; a pause event pauses it, and sliding the
 * shrunken player aside stops it and hides the holder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class YouTubeFullscreenTest {

	@Test
	public void aVideoCardPlaysFullScreenUntilPausedOrSlidAway() throws Exception {
		IndexistoActivity app = Reading.feedTabs();
		Reading.tap(app, "Google shows off its new virtual reality headset");
		// The holder is found by its tag in the activity's support fragment manager, so it must
		// already be added when the tap returns.
		Fragment holder = app.getSupportFragmentManager().findFragmentByTag(YouTubeHolderFullscreen.TAG);
		YouTubePlayerSupportFragment.Player player = player(holder);
		assertEquals(View.VISIBLE, holder.getView().getVisibility());
		assertEquals(Arrays.asList("vrDemo2016a"), player.getVideoIds());
		assertTrue(player.isPlaying());
		// The first child fragment's view must be shown with a nonzero size, and its only text
		// must be the video id.
		View screen = holder.getChildFragmentManager().getFragments().get(0).getView();
		assertTrue(screen.isShown() && screen.getWidth() > 0 && screen.getHeight() > 0);
		assertEquals(Arrays.asList("vrDemo2016a"), AppHarness.texts(screen));

		// One event object is posted twice with its flag flipped. Each post must change the
		// playing state at once, with no frames run in between.
		PauseVideoEvent pause = new PauseVideoEvent();
		pause.setPause(true);
		EventBus.getDefault().post(pause);
		assertFalse(player.isPlaying());
		pause.setPause(false);
		EventBus.getDefault().post(pause);
		assertTrue(player.isPlaying());

		// The back press shrinks the full-screen player into the holder's container, and 500 ms of
		// frames let it settle before its position is read.
		app.onBackPressed();
		Reading.frames(app, 500);
		View small = ((ViewGroup) holder.getView().findViewById(R.id.fullscreenYoutubeHolderContainer)).getChildAt(0);
		int[] at = new int[2];
		small.getLocationInWindow(at);
		// The swipe starts at the small player's centre and ends one full width left of its left
		// edge, at the same height. For example, a 200 px wide player at x 100 is dragged from x
		// 200 to x -100.
		Reading.swipe(app, at[0] + small.getWidth() / 2f, at[1] + small.getHeight() / 2f, at[0] - small.getWidth(), at[1] + small.getHeight() / 2f);
		assertEquals(View.GONE, holder.getView().getVisibility());
		assertFalse(player.isPlaying());
	}

	/** The stand-in player the holder's player fragment was given. */
	private static YouTubePlayerSupportFragment.Player player(Fragment holder) {
		// A one-element array lets the anonymous listener store the player it is handed. Only the
		// success callback writes it, and the last fragment to succeed wins. If no callback has
		// run by the end of the loop, the helper returns null.
		final YouTubePlayer[] player = new YouTubePlayer[1];
		for (Fragment fragment : holder.getChildFragmentManager().getFragments()) {
			((YouTubePlayerSupportFragment) fragment).initialize("key", new YouTubePlayer.OnInitializedListener() {
				@Override
				public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer initialized, boolean wasRestored) {
					player[0] = initialized;
				}

				@Override
				public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
				}
			});
		}
		return (YouTubePlayerSupportFragment.Player) player[0];
	}
}

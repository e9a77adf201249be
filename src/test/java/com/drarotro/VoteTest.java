/*
 * Drives the feed through Robolectric at one phone screen size and checks voting step by step. An
 * up-vote on the first card raises its score and shows the thank-you toast. A repeat tap leaves
 * the score alone and shows the refusal toast. A second card, reached by scrolling, also ends on
 * the refusal toast. Moderator mode is then switched on, and a vote from the article screen must
 * add more than one point. Each step starts from the state the one before left, so the steps
 * cannot be reordered.
 */
package com.drarotro;

import android.view.View;
import android.widget.TextView;

import com.drarotro.views.fragments.feed.FeedRenderItemBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * A vote on a card goes to the server and its count changes; a second vote is refused and
 * the thank-you shows once. A moderator's vote on the article screen carries the moderator's
 * weight.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class VoteTest {

	private static final String D01 = "Apple unveils a smaller iPhone with a big camera";
	private static final String D02 = "Google shows off its new virtual reality headset";

	@Test
	public void votesCountOnceThankOnceAndWeighAsTheModeratorSets() throws Exception {
		IndexistoActivity app = Reading.feedTabs();
		View card = card(app, D01);
		// The same TextView is read after every tap, so each assert sees the card's live score as
		// the card redraws it.
		TextView score = (TextView) card.findViewById(R.id.socialBlockSmallScoreText);
		assertEquals("10", score.getText().toString());
		// The test taps, then runs 1000 ms of frames before asserting, so the score change from 10
		// to 11 and the toast are only checked after that wait.
		Reading.tap(app, card.findViewById(R.id.socialBlockSmallUpButt));
		Reading.frames(app, 1000);
		assertEquals("11", score.getText().toString());
		assertEquals(app.getString(R.string.social_thanks_you_sort_popular), ShadowToast.getTextOfLatestToast());

		// On the second tap of the same button the score must stay at 11. The latest toast becomes
		// the refusal text, so the thank-you was shown for the first tap only.
		Reading.tap(app, card.findViewById(R.id.socialBlockSmallUpButt));
		Reading.frames(app, 1000);
		assertEquals("11", score.getText().toString());
		assertEquals(app.getString(R.string.social_cant_vote_twice), ShadowToast.getTextOfLatestToast());

		// with the switcher's row above the cards, the next card's button starts below the screen
		AppHarness.shownFeedView(app).recyclerView.scrollBy(0, 300);
		Reading.frames(app, 300);
		View other = card(app, D02);
		Reading.tap(app, other.findViewById(R.id.socialBlockSmallUpButt));
		Reading.frames(app, 1000);
		// The second card keeps a score of 7 and the latest toast is again the refusal text, not
		// the thank-you.
		assertEquals("7", ((TextView) other.findViewById(R.id.socialBlockSmallScoreText)).getText().toString());
		assertEquals(app.getString(R.string.social_cant_vote_twice), ShadowToast.getTextOfLatestToast());

		// eight taps on the drawer's head turn moderator mode on
		for (int i = 0; i < 8; i++) {
			app.findViewById(R.id.navBottomHead).performClick();
		}
		// Opens the first card's article, whose score is already 11 after the card vote above.
		Reading.tap(app, D01);
		View article = Reading.top(app).getView();
		// The moderator control comes before the two plus taps, and both come before the up
		// button. The vote then adds 2, moving the score from 11 to 13 where a card vote added 1.
		Reading.tap(app, article.findViewById(R.id.socialModerControlButt));
		Reading.tap(app, article.findViewById(R.id.socialPlusButt));
		Reading.tap(app, article.findViewById(R.id.socialPlusButt));
		Reading.tap(app, article.findViewById(R.id.socialBlockUpButt));
		Reading.frames(app, 1500);
		assertEquals("13", ((TextView) article.findViewById(R.id.socialBlockScoreText)).getText().toString());
	}

	/**
	 * Climbs the parent chain from the view showing the title until it reaches the
	 * FeedRenderItemBase that holds it. The title must be inside such a card for the loop to end
	 * on a card.
	 */
	private static View card(IndexistoActivity app, String title) {
		View view = Reading.text(app.getWindow().getDecorView(), title);
		while (!(view instanceof FeedRenderItemBase)) {
			view = (View) view.getParent();
		}
		return view;
	}
}

/*
 * Each test calls one composer against the stub server and records its callbacks as strings in
 * outcome. It then calls AppHarness.settle before asserting, so a callback that never ran shows up
 * as a missing entry. The vote and bookmark tests read order back by posting NeedOneFreshFeedEvent
 * for the feed and reading FeedComposer's composed article ids. A change on the server therefore
 * shows only after that refresh.
 */
package com.drarotro.composers;

import com.drarotro.AppHarness;
import com.drarotro.common.SettingsProvider;
import com.drarotro.events.NeedOneFreshFeedEvent;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.FeedModel;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Documents by id, suggests, votes, bookmarks and an error answer, through the composers,
 * RemoteService and the stub server. No test here shows a feed holding d09 before asking for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesApiTest {

	/**
	 * Filled in callback order by every handler. JUnit makes a new instance for each test, so it
	 * starts empty every time.
	 */
	private final List<String> outcome = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		AppHarness.startServer();
	}

	@Test
	public void anArticleComesByItsId() {
		ArticlesComposer.getInstance().getArticleAsyn("d09", new ArticlesComposer.ArticlesDataHandler() {
			@Override
			public void onHaveArticle(ArticleModel articleModel) {
				outcome.add(articleModel.getTitle());
			}

			@Override
			public void onError() {
				outcome.add("error");
			}
		});
		AppHarness.settle();
		assertEquals(Arrays.asList("Paris climate deal signed by 175 countries"), outcome);
	}

	@Test
	public void suggestsMatchTheTypedStartOfAWord() {
		SuggestsComposer.getInstance().getSuggestsByQuery("spa", new SuggestsComposer.SuggestsDataHandler() {
			@Override
			public void onError() {
				outcome.add("error");
			}

			@Override
			public void onHaveSuggests(List<String> suggests) {
				outcome.addAll(suggests);
			}
		});
		AppHarness.settle();
		// "spa" also matches "SpaceX", so matching ignores case. The list is compared in the order
		// the server sent it.
		assertEquals(Arrays.asList("space", "space station", "SpaceX"), outcome);
	}

	@Test
	public void aVoteReordersTheNextQuery() {
		// both have 2 votes, so the newer comes first until the older gets one more
		String id = FeedsApiTest.put(true, "nmE:Microsoft", "neL:Peru");
		// put with needQueryCall true also loads the feed's first page, so its ids can be read at
		// once.
		assertEquals(Arrays.asList("d05", "d08"), FeedComposer.getInstance().getComposedFeedArticles().get(id));

		// The +1 gives d08 three votes against d05's two, so d08 moves ahead after the refresh.
		// outcome holds only the vote's ok, because the refresh adds nothing to it.
		vote("d08");
		refresh(id);
		assertEquals(Arrays.asList("ok"), outcome);
		assertEquals(Arrays.asList("d08", "d05"), FeedComposer.getInstance().getComposedFeedArticles().get(id));
	}

	@Test
	public void aMarkPutsTheArticleInTheNextBookmarksQueryAndUnmarkingTakesItOut() {
		// The bookmarks feed is addressed by the MARK type's name, not by a server id.
		String bookmarks = FeedModel.Type.MARK.name();
		mark(true);
		refresh(bookmarks);
		assertEquals(Arrays.asList("d12"), FeedComposer.getInstance().getComposedFeedArticles().get(bookmarks));

		mark(false);
		refresh(bookmarks);
		assertEquals(Arrays.asList("ok", "ok"), outcome);
		// After unmarking, the bookmarks entry is an empty list, not null.
		assertEquals(Collections.emptyList(), FeedComposer.getInstance().getComposedFeedArticles().get(bookmarks));
	}

	@Test
	public void anErrorAnswerReachesTheCallerWithoutGoingOffline() {
		// A vote on an unknown id gets an error answer. It must reach onError while offline mode
		// stays off, so a server error is kept apart from a lost connection.
		vote("no-such-doc");
		assertEquals(Arrays.asList("error"), outcome);
		assertFalse(SettingsProvider.getInstance().isOffLineMode());
	}

	/**
	 * Votes with a value of 1 on the given document and waits, appending ok or error to outcome.
	 */
	private void vote(String docId) {
		SocialComposer.getInstance().setVote(docId, 1, new SocialComposer.VoteResults() {
			@Override
			public void onOk() {
				outcome.add("ok");
			}

			@Override
			public void onError() {
				outcome.add("error");
			}
		});
		AppHarness.settle();
	}

	private void mark(boolean mark) {
		SocialComposer.getInstance().setMark(Arrays.asList("d12"), mark, new SocialComposer.MarkResults() {
			@Override
			public void onOk() {
				outcome.add("ok");
			}

			@Override
			public void onError() {
				outcome.add("error");
			}
		});
		AppHarness.settle();
	}

	/**
	 * Asks for one feed's fresh page through the default event bus and waits, so FeedComposer's
	 * composed ids reflect the server's current order.
	 */
	private static void refresh(String feedId) {
		NeedOneFreshFeedEvent refresh = new NeedOneFreshFeedEvent();
		refresh.setFeedId(feedId);
		EventBus.getDefault().post(refresh);
		AppHarness.settle();
	}
}

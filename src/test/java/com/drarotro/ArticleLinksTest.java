/*
 * Robolectric test that opens one article and taps three links inside its "what readers say"
 * block. An outside link must yield a view intent for the system, a tag must open that tag's feed,
 * and a link to the same host must open the linked article with its text.
 */
package com.drarotro;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links in an article's text: a tag opens its feed, a link on the article's own host opens
 * that article (GET /docs by the MD5 of its address), any other link goes to the system.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ArticleLinksTest {

	/**
	 * This string is both the block scrolled to and the text of one of its links, which is tapped
	 * last.
	 */
	private static final String LINKS = "what readers say";

	@Test
	public void tagsOpenFeedsSameHostLinksOpenArticlesOthersTheBrowser() throws Exception {
		IndexistoActivity app = Reading.feedTabs();
		Reading.scrollTo(app, "Apple's App Store gets search ads");
		Reading.tap(app, "Apple's App Store gets search ads");
		Reading.scrollTo(app, LINKS);

		Reading.tapLink(app, LINKS, "the ads site");
		// Robolectric records the intent the app started instead of running another app, so the
		// intent's action and address can be checked here.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://searchads.apple.com/"), browser.getData());

		Reading.tapLink(app, LINKS, "Apple");
		List<String> feed = AppHarness.texts(Reading.top(app).getView());
		assertTrue(feed.toString(), feed.contains("Apple unveils a smaller iPhone with a big camera"));
		app.onBackPressed();
		// Back leaves the tag's feed; a second of frames lets the return finish before the next
		// tap.
		Reading.frames(app, 1000);

		// The block's own title is a link to an article on the same host. The new top screen must
		// show that article's heading and body.
		Reading.tapLink(app, LINKS, LINKS);
		View article = Reading.top(app).getView();
		List<String> texts = AppHarness.texts(article);
		assertTrue(texts.toString(), texts.contains("Readers weigh in on paid placements"));
		assertTrue(texts.toString(), texts.contains("Paid placements will hurt small developers."));
	}
}

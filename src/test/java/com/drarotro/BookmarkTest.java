/*
 * Robolectric test of bookmarks. The article screen's star is tapped and its icon checked. The
 * pager is swiped to the next page, whose image viewer star is tapped twice to mark and unmark.
 * Then the Bookmarks feed from the drawer must list the article still marked and leave out one
 * that is not.
 */
package com.drarotro;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.drarotro.views.fragments.article.ArticleViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The star of an article and of the image viewer marks and unmarks it on the server, and
 * the Bookmarks feed lists exactly the marked articles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class BookmarkTest {

	@Test
	public void theStarMarksAndUnmarksAndBookmarksListExactlyTheMarked() throws Exception {
		IndexistoActivity app = Reading.feedTabs();
		Reading.tap(app, "Apple unveils a smaller iPhone with a big camera");
		View article = Reading.top(app).getView();
		// A marked article shows the filled star icon; the border icon means unmarked.
		Reading.menu(article, R.id.articleViewToolbar, R.id.article_menu_star);
		assertEquals(R.drawable.ic_star_white_24dp, star(article, R.id.articleViewToolbar, R.id.article_menu_star));

		Reading.swipeLeft(app);
		ViewPager pager = (ViewPager) Reading.top(app).getView().findViewById(R.id.articleTabsPager);
		// The adapter's current page is cast to Fragment so its view, the image viewer page, can
		// be searched.
		View video = ((Fragment) ((ArticleViewPagerAdapter) pager.getAdapter()).getmCurrentView()).getView();
		Reading.menu(video, R.id.imageViewerArticleToolbar, R.id.image_menu_star);
		assertEquals(R.drawable.ic_star_white_24dp, star(video, R.id.imageViewerArticleToolbar, R.id.image_menu_star));
		// A second tap unmarks, and the icon goes back to the border star.
		Reading.menu(video, R.id.imageViewerArticleToolbar, R.id.image_menu_star);
		assertEquals(R.drawable.ic_star_border_white_24dp, star(video, R.id.imageViewerArticleToolbar, R.id.image_menu_star));

		app.onBackPressed();
		// The frames let the article screen close before the drawer is opened.
		Reading.frames(app, 1000);
		Reading.openDrawer(app);
		Reading.tap(app, app.getString(R.string.bookmarks));
		Reading.frames(app, 600);
		List<String> marked = AppHarness.texts(Reading.top(app).getView());
		assertTrue(marked.toString(), marked.contains("Apple unveils a smaller iPhone with a big camera"));
		// An article known not to be kept marked must be absent, so the Bookmarks feed lists only
		// marked articles, not every article shown.
		assertFalse(marked.toString(), marked.contains("Google shows off its new virtual reality headset"));
	}

	private static int star(View screen, int toolbarId, int itemId) {
		// The shadow remembers the resource id the menu icon was created from, so the test
		// compares icons by resource rather than by pixels.
		return shadowOf(((Toolbar) screen.findViewById(toolbarId)).getMenu().findItem(itemId).getIcon()).getCreatedFromResId();
	}
}

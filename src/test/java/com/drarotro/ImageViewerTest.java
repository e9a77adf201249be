/*
 * Follows an article's image into the image viewer and through its pages, a save and its
 * description. The test opens an article, taps its first adapter item, and checks the page counter
 * before and after a left swipe. It saves the shown image through the page toolbar's menu and
 * checks the file in Pictures. Tapping the description must then open the article text and close
 * the viewer. shownPage finds the viewer page whose menu is active.
 */
package com.drarotro;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * An article's image opens the image viewer, which pages through the article's images
 * (counted "n/total"), saves the shown one into Pictures, and opens the text alone from its
 * description.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ImageViewerTest {

	/**
	 * The description text is the title and body joined by a newline, and tapping it needs the
	 * exact string.
	 */
	private static final String DESCRIPTION = "Apple unveils a smaller iPhone with a big camera\n"
			+ "The new four-inch iPhone keeps the old design but gets the fast chip and camera of its bigger siblings.";

	@Test
	public void anImageOpensTheViewerWhichPagesSavesAndOpensTheText() throws Exception {
		IndexistoActivity app = Reading.feedTabs();
		Reading.tap(app, "Apple unveils a smaller iPhone with a big camera");
		RecyclerView article = (RecyclerView) Reading.top(app).getView().findViewById(R.id.articleRecyclerView);
		// The first adapter item of the article's list is tapped as the image that opens the
		// viewer.
		Reading.tap(app, article.findViewHolderForAdapterPosition(0).itemView);
		View viewer = Reading.top(app).getView();
		assertNotNull(Reading.text(viewer, "1/2"));

		Reading.swipeLeft(app);
		assertNotNull(Reading.text(viewer, "2/2"));

		View shown = shownPage(Reading.top(app));
		// The menu is taken from the shown page's toolbar, since each page has its own.
		Reading.menu(shown, R.id.imageViewerArticleToolbar, R.id.image_menu_more);
		Reading.popup(app.getString(R.string.menu_download_image));
		// The file must exist under the public Pictures folder after the download item is chosen.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "verge-1b.png").isFile());

		Reading.tap(app, DESCRIPTION);
		List<String> text = AppHarness.texts(Reading.top(app).getView());
		assertTrue(text.toString(), text.contains("Small phone, big hardware"));
		// The counter is gone, so the viewer is no longer on screen.
		assertFalse(text.toString(), text.contains("1/2"));
	}

	/**
	 * Returns the child page whose menu is visible and whose view exists, or null when none is.
	 */
	private static View shownPage(Fragment tabs) {
		for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
			if (page.isMenuVisible() && page.getView() != null) {
				return page.getView();
			}
		}
		return null;
	}
}

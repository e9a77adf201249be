/*
 * Checks that the SPACE tab loads further pages as the list is scrolled to its end, and that no
 * note is dropped, repeated or misordered. withSpaceNotes writes an enlarged copy of the stub
 * data, and its path goes through a system property before the stub server starts. The test then
 * opens tab 3, scrolls to the end four times, and collects the notes' numbers from every adapter
 * item. It compares them with the full descending run.
 */
package com.drarotro;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.drarotro.models.ArticleModel;
import com.drarotro.views.fragments.feed.FeedItemAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Scrolling the SPACE tab to its end asks the server for the next pages and appends them. The first
 * page holds the switcher and 10 documents and the next ones 40, so the stub serves its data with 52 short notes
 * more in that feed: every one of them arrives once, newest first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class FeedPagingTest {

	@Test
	public void scrollingToTheEndAppendsEachDocumentOnce() throws Exception {
		// The property must be set before startServer so the server loads the enlarged data rather
		// than the plain file.
		System.setProperty("stubserver.data", withSpaceNotes(52));
		AppHarness.startServer();
		IndexistoActivity activity = AppHarness.firstRun().get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
		AppHarness.run(activity, 1000);
		RecyclerView list = AppHarness.shownFeedView(activity).recyclerView;
		// The count is read before any scroll, so it covers the first page only.
		assertEquals(11, list.getAdapter().getItemCount());

		// Each round scrolls far past any real list height to reach the end. It then lets the app
		// run so the requested page arrives and is appended before the next scroll.
		for (int i = 0; i < 4; i++) {
			list.scrollBy(0, 100000);
			AppHarness.run(activity, 1000);
		}
		List<Integer> notes = new ArrayList<>();
		FeedItemAdapter adapter = (FeedItemAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			List<ArticleModel> articles = adapter.getItem(i).getArticleModels();
			// An item whose getArticleModels is null is treated as having no articles instead of
			// throwing.
			for (ArticleModel article : articles == null ? new ArrayList<ArticleModel>() : articles) {
				if (article.getTitle().startsWith("Space note ")) {
					// The number after the prefix is parsed, so "Space note 12" gives 12; titles
					// without the prefix are ignored.
					notes.add(Integer.parseInt(article.getTitle().substring("Space note ".length())));
				}
			}
		}
		List<Integer> expected = new ArrayList<>();
		for (int i = 52; i >= 1; i--) {
			expected.add(i);
		}
		// One list comparison catches a missing note, a duplicate from a page fetched twice, and a
		// wrong order.
		assertEquals(expected, notes);
	}

	/** The stub's data with short space notes from NASA, all older than its documents. */
	private static String withSpaceNotes(int count) throws Exception {
		// The path is relative to the working directory, so the test must run from the module
		// root.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/stubserver/data.json")), StandardCharsets.UTF_8));
		for (int i = 1; i <= count; i++) {
			// Month is 1 + i / 28 and day is 1 + i % 28. So i = 27 gives month 1, day 28, and i =
			// 28 gives month 2, day 1. Every i maps to a later day than i - 1, which is why the
			// highest number is expected first.
			data.getJSONArray("documents").put(new JSONObject().put("id", "note" + i).put("stream", "nasa")
					.put("date", String.format("2015-%02d-%02dT12:00:00Z", 1 + i / 28, 1 + i % 28)).put("title", "Space note " + i)
					.put("url", "https://www.nasa.gov/notes/" + i).put("tags", new JSONArray().put("kwd:space").put("reT:snippet")));
		}
		// The enlarged copy is written under target so the stub's own data file is left unchanged.
		File file = new File("target", "paging-data.json");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}
}

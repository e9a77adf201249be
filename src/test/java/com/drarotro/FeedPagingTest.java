package com.drarotro;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Scrolling the SPACE tab to its end asks the server for the next page and appends it. The first
 * page holds the switcher and 10 documents and the next ones 40, so the stub serves its data with 40 short notes
 * more in that feed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class FeedPagingTest {

	@Test
	public void scrollingToTheEndAppendsTheNextPage() throws Exception {
		System.setProperty("stubserver.data", withSpaceNotes(40));
		AppHarness.startServer();
		IndexistoActivity activity = AppHarness.firstRun().get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
		AppHarness.run(activity, 1000);
		RecyclerView list = AppHarness.shownFeedView(activity).recyclerView;
		assertEquals(11, list.getAdapter().getItemCount());

		list.scrollBy(0, 100000);
		AppHarness.run(activity, 1000);
		list.scrollBy(0, 100000);
		AppHarness.run(activity, 1000);
		assertTrue(list.getAdapter().getItemCount() > 11);
		assertTrue(AppHarness.texts(list.getChildAt(list.getChildCount() - 1)).contains("Space note 1"));
	}

	/** The stub's data with short space notes from NASA, all older than its documents. */
	private static String withSpaceNotes(int count) throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/stubserver/data.json")), StandardCharsets.UTF_8));
		for (int i = 1; i <= count; i++) {
			data.getJSONArray("documents").put(new JSONObject().put("id", "note" + i).put("stream", "nasa")
					.put("date", String.format("2015-%02d-%02dT12:00:00Z", 1 + i / 28, 1 + i % 28)).put("title", "Space note " + i)
					.put("url", "https://www.nasa.gov/notes/" + i).put("tags", new JSONArray().put("kwd:space").put("reT:snippet")));
		}
		File file = new File("target", "paging-data.json");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}
}

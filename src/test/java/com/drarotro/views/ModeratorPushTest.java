/*
 * Opens the drawer from the toolbar, turns on moderator mode, opens an article found by its
 * headline and sends a push, then checks the single body StubServer recorded for the lobby. Every
 * view is reached by id except the article, which the click helper finds by its exact headline
 * text.
 */
package com.drarotro.views;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drarotro.AppHarness;
import com.drarotro.IndexistoActivity;
import com.drarotro.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * Eight taps on the drawer's head image turn moderator mode on; the article's ModerBlock
 * push opens SendPushFragment, whose send posts the article to the lobby with the push data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ModeratorPushTest {

	@Test
	public void moderatorPushesAnArticleToTheLobby() throws Exception {
		AppHarness.startServer();
		IndexistoActivity activity = AppHarness.launch().get();
		activity.findViewById(R.id.startAutocreateOk).performClick();
		AppHarness.settle();
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.feedTabsToolbar);
		// The Toolbar's navigation button is one of its direct ImageButton children, so clicking
		// them all opens the drawer holding navBottomHead without needing that button's id.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		AppHarness.settle();
		for (int i = 0; i < 8; i++) {
			activity.findViewById(R.id.navBottomHead).performClick();
		}
		// Read before any settle, so the toast must be shown during the eighth click itself.
		assertEquals("Moderator mode!", ShadowToast.getTextOfLatestToast());

		click(activity.getWindow().getDecorView(), "Apple unveils a smaller iPhone with a big camera");
		AppHarness.settle();
		View article = activity.findViewById(R.id.articleLayout);
		article.findViewById(R.id.socialModerControlButt).performClick();
		article.findViewById(R.id.socialPushButt).performClick();
		AppHarness.settle();
		activity.findViewById(R.id.sendPuishSend).performClick();
		AppHarness.settle();

		List<JSONObject> pushes = StubServer.lobbyPushes();
		// docIds is compared as JSON text, so both the order and the quoting of the ids must
		// match.
		assertEquals(1, pushes.size());
		assertEquals("[\"d01\"]", pushes.get(0).getJSONArray("docIds").toString());
		JSONObject data = pushes.get(0).getJSONObject("data");
		assertEquals("d01", data.getString("INDX_ARTICLEID"));
		assertEquals("срочная новость", data.getString("INDX_TITLE"));
		assertEquals("ONE_ARTICLE_BIG_TEXT", data.getString("INDX_RENDER"));
	}

	/**
	 * Depth-first search for a TextView whose whole text equals the given text; the first view up
	 * its parent chain that has a click listener gets clicked. A match with no clickable ancestor
	 * does not end the search, and false means nothing was clicked.
	 */
	private static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.hasOnClickListeners()) {
					v.performClick();
					return true;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}

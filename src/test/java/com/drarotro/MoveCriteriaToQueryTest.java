/*
 * Moves criteria between feeds and checks the result after a restart. A found site is made into a
 * new feed under a changed name, which adds a tab. Then a criterion is moved out of the Technology
 * feed into that new one through the long-press popup and the "Existing feed" page. After a
 * restart the Navigator shows which criteria each feed keeps ticked.
 */
package com.drarotro;

import android.widget.EditText;
import android.widget.Spinner;

import com.drarotro.views.blocks.NavigatorCriteriaItemRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** Criteria into a new feed, or moved into an existing one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class MoveCriteriaToQueryTest {

	@Test
	public void aSiteGoesIntoANewFeedAndACriteriaMovesIntoAnExistingOne() throws Exception {
		ActivityController<IndexistoActivity> app = Drive.feedTabs();
		IndexistoActivity activity = app.get();
		RssSelectorTest.findRss(activity, "www.nasa.gov");
		Drive.click(activity, R.id.rssSelectorCreate);
		EditText name = (EditText) activity.findViewById(R.id.moveCriteriaNewFeedName);
		// The name field is filled in from the site before the user changes it.
		assertEquals("NASA", name.getText().toString());
		name.setText("Space agency");
		Drive.click(activity, R.id.moveCriteriaOk);
		// The new feed becomes the last tab, upper-cased.
		assertEquals(asList("ALL NEWS", "TECHNOLOGY", "THE VERGE", "SPACE", "SPACE AGENCY"), Drive.tabs(activity));

		Drive.openNavigator(activity);
		// Expanding the row shows its criteria, and the long press below needs them laid out.
		Drive.navigatorRow(activity, "Technology").findViewById(R.id.moreNavigatorItemButt).performClick();
		Drive.settle(activity);
		// The long press is made on the criterion renderer that holds the text, not on the text
		// view.
		Drive.up(Drive.text(Drive.navigatorRow(activity, "Technology"), "Apple"), NavigatorCriteriaItemRenderer.class).performLongClick();
		Drive.popupItem(activity, "Move to another feed");
		Drive.text(activity.findViewById(R.id.moveCriteriaSlidingTabLayout), "Existing feed").performClick();
		Drive.settle(activity);
		Spinner feeds = (Spinner) activity.findViewById(R.id.moveCriteriaFeeds);
		// Position 3 of the spinner is checked by name right after, so a change in feed order
		// fails here.
		feeds.setSelection(3);
		assertEquals("Space agency", feeds.getSelectedItem());
		Drive.click(activity, R.id.moveCriteriaOk);
		// Closing the drawer with back comes before the restart so the move is stored.
		activity.onBackPressed();
		Drive.settle(activity);

		activity = Drive.restart(app).get();
		Drive.openNavigator(activity);
		Drive.navigatorRow(activity, "Technology").findViewById(R.id.moreNavigatorItemButt).performClick();
		Drive.navigatorRow(activity, "Space agency").findViewById(R.id.moreNavigatorItemButt).performClick();
		Drive.settle(activity);
		assertEquals(asList("gadgets"), Drive.ticked(Drive.navigatorRow(activity, "Technology")));
		// The moved criterion follows the site in its new feed, and the old feed keeps only its
		// other one.
		assertEquals(asList("NASA", "Apple"), Drive.ticked(Drive.navigatorRow(activity, "Space agency")));
	}
}

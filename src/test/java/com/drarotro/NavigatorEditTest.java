/*
 * Edits the feeds in the Navigator's edit mode, then closes the drawer and checks the tabs before
 * and after a restart. The edits are a move of one row, a deletion and a criterion untick. The
 * tabs are unchanged until the back press closes the drawer and commits the edits together.
 */
package com.drarotro;

import android.widget.CheckBox;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** The Navigator's edit mode; closing the drawer commits it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class NavigatorEditTest {

	@Test
	public void reorderDeleteAndCriteriaTicksAreCommittedWhenTheDrawerCloses() throws Exception {
		ActivityController<IndexistoActivity> app = Drive.feedTabs();
		IndexistoActivity activity = app.get();
		Drive.openNavigator(activity);
		// Technology is expanded first so its criteria rows exist for the untick later.
		Drive.navigatorRow(activity, "Technology").findViewById(R.id.moreNavigatorItemButt).performClick();
		Drive.click(activity, R.id.settingsEditFeeds);
		// the drop of a drag: The Verge (row 3, under the header) onto Technology's place (row 2)
		((DragSortListView) activity.findViewById(R.id.navigatorList)).moveItem(3, 2);
		Drive.settle(activity);
		// Space's row is deleted, so it is missing from the tabs afterward.
		Drive.navigatorRow(activity, "Space").findViewById(R.id.navigatorItemdDel).performClick();
		((CheckBox) Drive.inRow(Drive.navigatorRow(activity, "Technology"), "Apple", R.id.navigatorCriteriaItemCheckBox)).performClick();
		// Closing the drawer is what commits the reorder, deletion and untick.
		activity.onBackPressed();
		Drive.settle(activity);
		assertEquals(asList("ALL NEWS", "THE VERGE", "TECHNOLOGY"), Drive.tabs(activity));

		activity = Drive.restart(app).get();
		assertEquals(asList("ALL NEWS", "THE VERGE", "TECHNOLOGY"), Drive.tabs(activity));
		Drive.openNavigator(activity);
		Drive.navigatorRow(activity, "Technology").findViewById(R.id.moreNavigatorItemButt).performClick();
		Drive.settle(activity);
		// Only the criterion left ticked remains after the restart.
		assertEquals(asList("gadgets"), Drive.ticked(Drive.navigatorRow(activity, "Technology")));
	}
}

/*
 * Drives the per-tab popup menu through rename, criteria edit, date sort, simple render, delete
 * and order mode. The test checks the tab titles and the renamed tab's card titles, then restarts
 * the activity and checks them again. Tab positions shift as tabs go, so each index refers to the
 * tabs at that moment.
 */
package com.drarotro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/** A tab's FeedPopupMenu; each change shows on the tabs and survives a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class FeedPopupMenuTest {

	/**
	 * The titles the renamed tab must list after one criterion is unticked and the sort switched
	 * to date, in that order.
	 */
	private static final List<String> TECHNOLOGY_BY_DATE_WITHOUT_APPLE = asList(
			"Google shows off its new virtual reality headset", "Apple unveils a smaller iPhone with a big camera");

	@Test
	public void renameEditSortRenderTypeDeleteAndOrder() throws Exception {
		ActivityController<IndexistoActivity> app = Drive.feedTabs();
		IndexistoActivity activity = app.get();
		// The new name shows upper-cased on the tab, as GADGETS below.
		Drive.tabMenu(activity, 1, R.id.tab_menu_rename);
		((EditText) activity.findViewById(R.id.renameFeedText)).setText("Gadgets");
		Drive.click(activity, R.id.renameFeedOk);

		Drive.tabMenu(activity, 1, R.id.tab_menu_edit);
		// Unticks the criterion in the edit fragment on top, which drops that criterion's articles
		// from the feed.
		Drive.inRow(Drive.top(activity).getView(), "Apple", R.id.criteriasItemCheckBox).performClick();
		Drive.click(activity, R.id.criteriasFragmentOk);
		Drive.tabMenu(activity, 1, R.id.tab_menu_sort_date);
		Drive.tabMenu(activity, 1, R.id.tab_menu_render_simple);

		// Deleting asks for confirmation; the change happens only after the dialog's positive
		// button.
		Drive.tabMenu(activity, 3, R.id.tab_menu_delete);
		Dialog confirm = ShadowAlertDialog.getLatestDialog();
		((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Drive.settle(activity);

		// Order mode opens the Navigator in edit mode, whose button then reads "Done editing"; the
		// back press leaves it.
		Drive.tabMenu(activity, 2, R.id.tab_menu_order);
		assertEquals(asList("Done editing"), Drive.texts(activity.findViewById(R.id.feedTabsNavigator), R.id.settingsEditFeeds));
		activity.onBackPressed();
		Drive.settle(activity);

		assertEquals(asList("ALL NEWS", "GADGETS", "THE VERGE"), Drive.tabs(activity));
		assertEquals(TECHNOLOGY_BY_DATE_WITHOUT_APPLE, Drive.texts(Drive.feedView(activity, 1), R.id.articleItemTitleSimple));
		// The same checks after a restart prove the changes were stored, not just shown.
		activity = Drive.restart(app).get();
		assertEquals(asList("ALL NEWS", "GADGETS", "THE VERGE"), Drive.tabs(activity));
		assertEquals(TECHNOLOGY_BY_DATE_WITHOUT_APPLE, Drive.texts(Drive.feedView(activity, 1), R.id.articleItemTitleSimple));
	}
}

/*
 * Switches the theme from the bottom navigator's theme popup and checks that the activity is
 * recreated. The controller now returns a new instance, the stored theme is BLACK, the content
 * root's background color changes, and the palette's first color changes, while the feed tabs come
 * back. The menu item ids are IndxThemes ordinals, so the item that starts checked shows the
 * current theme.
 */
package com.drarotro;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.drarotro.common.ColorsPalette;
import com.drarotro.common.SettingsProvider;
import com.drarotro.enums.IndxThemes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The theme menu of the drawer stores the other theme and recreates the activity in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ThemeTest {

	@Test
	public void darkThemeFromTheMenuRecreatesTheActivityWithTheDarkPalette() throws Exception {
		ActivityController<IndexistoActivity> controller = FeedTabsHarness.launch();
		IndexistoActivity white = controller.get();
		// Background of the white theme before the switch.
		assertEquals(0xFFFAFAFA, background(white));

		FeedTabsHarness.navigatorBottom(white).findViewById(R.id.navBottomTheme).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(menu.getMenu().findItem(IndxThemes.WHITE.ordinal()).isChecked());
		// The listener is called directly with the BLACK item, and settle lets the recreation run.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(IndxThemes.BLACK.ordinal()));
		AppHarness.settle();

		// After recreation, controller.get() returns the new activity instance.
		IndexistoActivity black = controller.get();
		assertNotSame(white, black);
		assertEquals(IndxThemes.BLACK, SettingsProvider.getInstance().getIndxThemes());
		assertEquals(0xFF212121, background(black));
		// ColorsPalette.colors is static, so this checks that the palette was reloaded for the new
		// theme.
		assertEquals(0xFF0D47A1, (int) ColorsPalette.colors.get(0));
		assertTrue(AppHarness.texts(black.getWindow().getDecorView()).contains("TECHNOLOGY"));
	}

	/**
	 * Reads the color of the first child of android.R.id.content, the root of the inflated layout.
	 * That child's background must be a ColorDrawable, or the cast fails.
	 */
	private static int background(IndexistoActivity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		return ((ColorDrawable) content.getChildAt(0).getBackground()).getColor();
	}
}

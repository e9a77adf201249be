/*
 * findRss presses add, types a site into the add field and clicks the RSS result row, which opens
 * the stream selector. The test checks that one stream is listed, then that Create opens
 * MoveCriteriaToQuery twice: once with nothing ticked and, after going back, once with the stream
 * ticked. findRss is static and package-visible, so other tests in this package can call it.
 */
package com.drarotro;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drarotro.views.blocks.AddNavRSSItemRenderer;
import com.drarotro.views.fragments.MoveCriteriaToQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The RSS and site finder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class RssSelectorTest {

	static void findRss(IndexistoActivity activity, String site) {
		Drive.click(activity, R.id.feed_tabs_add);
		((EditText) activity.findViewById(R.id.addNavInput)).setText(site);
		Drive.settle(activity);
		Drive.find(activity.findViewById(R.id.feedTabsAddNav), AddNavRSSItemRenderer.class).performClick();
		Drive.settle(activity);
	}

	@Test
	public void aSiteFindsItsStreamsAndCreateOpensTheMoveScreenEvenWithNoneTicked() throws Exception {
		IndexistoActivity activity = Drive.feedTabs().get();
		findRss(activity, "www.theverge.com");
		assertEquals(asList("The Verge"), Drive.texts(Drive.top(activity).getView(), R.id.rssItemRendererName));
		Drive.click(activity, R.id.rssSelectorCreate);
		assertTrue(Drive.top(activity) instanceof MoveCriteriaToQuery);
		// The header names the found stream even though no checkbox is ticked yet.
		assertEquals("Add The Verge to:", ((TextView) activity.findViewById(R.id.moveCriteriaCriteria)).getText().toString());

		// Back leaves the move screen and returns to the selector, whose checkbox is then ticked.
		activity.onBackPressed();
		Drive.settle(activity);
		((CheckBox) activity.findViewById(R.id.rssItemRendererCheck)).performClick();
		Drive.click(activity, R.id.rssSelectorCreate);
		assertTrue(Drive.top(activity) instanceof MoveCriteriaToQuery);
	}
}

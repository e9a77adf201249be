/*
 * Opens feedback from the third item of the More popup, types a message and sends it. The send
 * must start a chooser that wraps a SEND intent, with the message as its text and the app name as
 * its subject. The feedback fragment must then be gone.
 */
package com.drarotro;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.drarotro.views.fragments.UserEchoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** "Send feedback" in the tabs' "More" menu opens the feedback screen, which sends the message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class UserEchoTest {

	@Test
	public void feedbackFromTheMoreMenuHandsTheMessageToASendingApp() throws Exception {
		IndexistoActivity activity = FeedTabsHarness.launch().get();
		((Toolbar) activity.findViewById(R.id.feedTabsToolbar)).getMenu().performIdentifierAction(R.id.feed_tabs_more, 0);
		PopupMenu more = ShadowPopupMenu.getLatestPopupMenu();
		// The title is checked first, so the index-2 click below is known to hit the feedback
		// entry.
		assertEquals("Send feedback", more.getMenu().getItem(2).getTitle().toString());
		shadowOf(more).getOnMenuItemClickListener().onMenuItemClick(more.getMenu().getItem(2));
		AppHarness.settle();

		UserEchoFragment echo = (UserEchoFragment) activity.getSupportFragmentManager().findFragmentByTag(UserEchoFragment.TAG);
		assertNotNull(echo);
		((EditText) echo.getView().findViewById(R.id.userEchoText)).setText("The dark theme is great");
		echo.getView().findViewById(R.id.userEchoSend).performClick();
		AppHarness.settle();

		// The chooser is taken from the activity's record of started activities; its EXTRA_INTENT
		// is the SEND intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("The dark theme is great", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Indexisto", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Sending also removes the feedback fragment.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(UserEchoFragment.TAG));
	}
}

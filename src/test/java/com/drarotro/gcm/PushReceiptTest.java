/*
 * Runs a first launch to its end and destroys that activity, so the push arrives with no screen
 * open. A hand-built c2dm RECEIVE intent with an article id, a title and a render type starts
 * IndxGcmListenerService. Its single notification must keep the sent title and take its text from
 * article d08 on the server. Sending the notification's content intent records an activity start.
 * The test builds that start into a new IndexistoActivity to check that the notification is
 * cancelled and the article is shown.
 */
package com.drarotro.gcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.drarotro.AppHarness;
import com.drarotro.IndexistoActivity;
import com.drarotro.R;
import com.drarotro.composers.GcmComposer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message reaches IndxGcmListenerService, which shows the article as a
 * notification; its tap opens IndexistoActivity, which cancels the notification and shows the
 * article.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class PushReceiptTest {

	@Test
	public void pushMessageNotifiesAndItsTapOpensTheArticle() throws Exception {
		AppHarness.startServer();
		ActivityController<IndexistoActivity> first = AppHarness.launch();
		first.get().findViewById(R.id.startAutocreateOk).performClick();
		AppHarness.settle();
		// With the first activity destroyed, the tap must open a fresh activity from the
		// notification's intent.
		first.pause().stop().destroy();
		Application app = RuntimeEnvironment.getApplication();

		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/news")
				.putExtra(GcmComposer.INDX_ARTICLEID, "d08").putExtra(GcmComposer.INDX_TITLE, "срочная новость")
				.putExtra(GcmComposer.INDX_RENDER, "ONE_ARTICLE_BIG_TEXT");
		Robolectric.buildService(IndxGcmListenerService.class, message).create().startCommand(0, 1);
		AppHarness.settle();
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
		assertEquals(1, notifications.size());
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("срочная новость", notification.extras.getString(Notification.EXTRA_TITLE));
		// The expected text appears nowhere in the message extras, so the service must have
		// fetched d08 to fill it.
		assertEquals("Peru presidential election goes to a run-off", notification.extras.getString(Notification.EXTRA_TEXT));

		// send() only records the activity start, so the test builds the activity from the next
		// started-activity intent and sets it up itself.
		notification.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		ActivityController<IndexistoActivity> opened = Robolectric.buildActivity(IndexistoActivity.class, tap).setup();
		AppHarness.settle();
		assertEquals(0, notifications.size());
		assertTrue(AppHarness.texts(opened.get().findViewById(R.id.articleLayout)).contains("Peru presidential election goes to a run-off"));
	}
}

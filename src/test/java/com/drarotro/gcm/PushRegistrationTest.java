/*
 * Starts IndxInstanceIDListenerService with a token-refresh intent, then runs the
 * RegistrationIntentService start it recorded. It polls until SettingsProvider reports the token
 * sent. The server record for the current user must hold the same token the InstanceID API
 * returns. Accepting the start screen's auto-create then makes three feeds. Their topic names are
 * built from the uid and feed ids, and must be saved in the settings in order and subscribed under
 * the /topics/ prefix.
 */
package com.drarotro.gcm;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drarotro.AppHarness;
import com.drarotro.R;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.UserComposer;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A token refresh starts RegistrationIntentService, which sends the InstanceID token to
 * the server; the feeds made afterwards have their topics subscribed and kept in the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class PushRegistrationTest {

	@Test
	public void tokenRefreshSendsTheTokenAndFeedTopicsAreSubscribed() throws Exception {
		AppHarness.startServer();
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(IndxInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
		Robolectric.buildService(RegistrationIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Up to 100 rounds of idling the main looper and sleeping 200 ms, about 20 s, because
		// registration runs off the test thread. The asserts below fail if the flag never turns
		// true.
		for (int i = 0; i < 100 && !SettingsProvider.getInstance().isTokenSentToServer(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(200);
		}
		// Fetches the token again with the settings' sender id and the instance-id scope, to
		// compare it with what the server stored.
		String token = InstanceID.getInstance(app).getToken(SettingsProvider.getInstance().getGsmSenderId(), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
		String uid = UserComposer.getInstance().getUserModel().getUid();
		assertEquals(token, StubServer.client(uid).getString("gcmRegistrationIds"));

		AppHarness.launch().get().findViewById(R.id.startAutocreateOk).performClick();
		AppHarness.settle();
		// Expected topics are "feed-", the uid, "-" and the feed id, for feeds f1 to f3 in that
		// order.
		List<String> topics = Arrays.asList("feed-" + uid + "-f1", "feed-" + uid + "-f2", "feed-" + uid + "-f3");
		assertEquals(topics, SettingsProvider.getInstance().getGcmTopicIds());
		// The subscribed topics are compared as an ordered set carrying the /topics/ prefix, while
		// the settings keep the bare names.
		assertEquals(new LinkedHashSet<String>(Arrays.asList("/topics/" + topics.get(0), "/topics/" + topics.get(1), "/topics/" + topics.get(2))),
				GcmPubSub.getInstance(app).getTopics(token));
	}
}

/*
 * Adds a Google account to the shadow AccountManager, then makes GET /feeds twice. The first call
 * has no user, so it must create one whose server record carries the account name. Before the
 * second call the in-memory user, the cookie flag and RemoteService's cookie store are all
 * cleared. That call must log the stored user back in with the same uid. loadFeeds reduces the
 * handler outcome to a plain string.
 */
package com.drarotro.composers.api;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.drarotro.AppHarness;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.UserComposer;
import com.drarotro.composers.db.DBService;
import com.drarotro.models.FeedModel;
import com.drarotro.models.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first call that needs a user registers one under the device's Google account, and
 * on a later start the stored user logs in; both through UserRequestWrapper and the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

	@Test
	public void newUserRegistersThenLogsInOnTheNextStart() throws Exception {
		AppHarness.startServer();
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("reader@example.com", "com.google"));

		assertEquals("ok", loadFeeds());
		UserModel user = DBService.getInstance().getUser();
		// StubServer.client looks up the server record by the uid the app saved in its database,
		// linking the saved row to the server side.
		assertEquals("reader@example.com", StubServer.client(user.getUid()).getString("name"));

		// the next start: the user row is in the database, nothing in memory, no cookies
		UserComposer.getInstance().setUserModel(null);
		// With the cookie flag and the stored cookies also gone, the next call cannot reuse the
		// old session and has to log in from the database row.
		UserComposer.getInstance().setCookieSetted(false);
		RemoteService.getInstance().cookieStore.clear();
		assertEquals("ok", loadFeeds());
		assertEquals(user.getUid(), UserComposer.getInstance().getUserModel().getUid());
	}

	/** GET /feeds, which the server answers only within a session. */
	private static String loadFeeds() {
		final List<String> outcome = new ArrayList<String>();
		FeedComposer.getInstance().getAllFeedsApiCall(new FeedComposer.HaveFeedsApiResults() {
			@Override
			public void onApiResultOk(List<FeedModel> feedModels) {
				outcome.add("ok");
			}

			@Override
			public void onApiResultFail() {
				outcome.add("fail");
			}
		}, true);
		AppHarness.settle();
		// Strips the list's brackets, so one ok gives "ok", no callback gives an empty string, and
		// two callbacks give "ok, ok". Anything but a single ok fails the assert.
		return outcome.toString().replaceAll("[\\[\\]]", "");
	}
}

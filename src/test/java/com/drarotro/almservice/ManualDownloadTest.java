/*
 * Starts the stub server and the activity, accepts the start screen's auto-create and connects
 * Wi-Fi. It then reads the first title of two pager pages before a manual download from the
 * drawer. The confirm dialog's positive button queues AlarmDownloadService, which the test builds
 * and starts itself from the recorded intent. The test then polls the image loader's disk cache
 * for one article's big image. Turning offline mode on afterwards must show feeds from what was
 * downloaded.
 */
package com.drarotro.almservice;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.drarotro.AppHarness;
import com.drarotro.IndexistoActivity;
import com.drarotro.R;
import com.drarotro.common.ImageUrlsProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's download button asks first, then AlarmDownloadService downloads the feeds
 * with their images and shows no notification; going offline then shows what it fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ManualDownloadTest {

	@Test
	public void drawerDownloadAsksThenDownloadsImagesWithoutNotificationAndOfflineShowsThem() throws Exception {
		AppHarness.startServer();
		IndexistoActivity activity = AppHarness.launch().get();
		activity.findViewById(R.id.startAutocreateOk).performClick();
		AppHarness.settle();
		Application app = RuntimeEnvironment.getApplication();
		// Wi-Fi is connected before the download, since ScheduledDownloadTest shows big images
		// cached only on Wi-Fi.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(0);
		AppHarness.run(activity, 1000);
		assertEquals("SpaceX lands a rocket on a drone ship at sea", AppHarness.firstTitle(activity));
		pager.setCurrentItem(2);
		AppHarness.run(activity, 1000);
		assertEquals("Photos from the Tesla Model 3 reveal", AppHarness.firstTitle(activity));
		// Another reader's 50 votes on d04 land between the online reading and the download, so
		// the first titles seen offline differ from those read online.
		AppHarness.voteAsAnotherReader("d04", 50);

		AppHarness.openNavigator(activity);
		activity.findViewById(R.id.navTopDownload).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The confirm title carries the article count in parentheses, and this setup expects 20.
		assertEquals("Download the latest articles of every feed for offline reading (20)?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, so the service start is recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AlarmDownloadService.class.getName(), started.getComponent().getClassName());
		// Robolectric records a started service without running it, so the test builds the service
		// from the recorded intent and gives it one start command.
		Robolectric.buildService(AlarmDownloadService.class, started).create().startCommand(0, 1);
		AppHarness.settle();
		String image = ImageUrlsProvider.getBigImage("nasa-11a");
		// Polls up to 50 times at 200 ms, about 10 s, because the image reaches the disk cache off
		// the test thread. The assert that follows fails if it never arrives.
		for (int i = 0; i < 50 && DiskCacheUtils.findInCache(image, ImageLoader.getInstance().getDiskCache()) == null; i++) {
			Thread.sleep(200);
		}
		assertNotNull(DiskCacheUtils.findInCache(image, ImageLoader.getInstance().getDiskCache()));
		// A manual download must leave the notification manager empty, unlike the scheduled
		// download.
		assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());

		activity.findViewById(R.id.navTopOfflineSwitcher).performClick();
		AppHarness.run(activity, 1000);
		// With offline mode on, both the page shown and page 0 must open on the same downloaded
		// title.
		assertEquals("Our favourite Instagram shots of the week", AppHarness.firstTitle(activity));
		pager.setCurrentItem(0);
		AppHarness.run(activity, 1000);
		assertEquals("Our favourite Instagram shots of the week", AppHarness.firstTitle(activity));
	}
}

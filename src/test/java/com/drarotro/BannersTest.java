/*
 * Robolectric test that the feed lays out with no ad while the ad SDK holds no banner. After
 * banners are queued and the feed is refreshed twice, an ad view with the banner's texts must
 * appear at the end of the list.
 */
package com.drarotro;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.drarotro.events.NeedAllFreshFeedsEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;
import ru.pelraro.android.mytarget.nativeads.NativePromoAd;
import ru.pelraro.android.mytarget.nativeads.banners.NativePromoBanner;
import ru.pelraro.android.mytarget.nativeads.views.ContentStreamAdView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The feed renders without an ad while the ad SDK has none, and shows one it has. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class BannersTest {

	@Test
	public void feedShowsNoAdUntilTheAdSdkHasOneThenTheAdAtThePageEnd() throws Exception {
		IndexistoActivity activity = FeedTabsHarness.launch().get();
		RecyclerView shownFeed = shownFeed(activity.getWindow().getDecorView());
		// Scrolling to the last adapter position lays out the end of the page, where the ad view
		// would be.
		shownFeed.scrollToPosition(shownFeed.getAdapter().getItemCount() - 1);
		AppHarness.settle();
		assertNull(FeedTabsHarness.find(shownFeed, ContentStreamAdView.class));

		for (int i = 0; i < 4; i++) {
			// Four banners are queued so the pool has enough for the page.
			NativePromoAd.queueBanner(new NativePromoBanner("Ad title", "Ad text", "ads.example", null));
		}
		// pull to refresh twice: the first render fills the ad pool, the next one places the ads
		EventBus.getDefault().post(new NeedAllFreshFeedsEvent());
		AppHarness.settle();
		EventBus.getDefault().post(new NeedAllFreshFeedsEvent());
		AppHarness.settle();
		// The RecyclerView is found again after the refreshes, since a refresh may leave a
		// different one shown.
		shownFeed = shownFeed(activity.getWindow().getDecorView());
		shownFeed.scrollToPosition(shownFeed.getAdapter().getItemCount() - 1);
		AppHarness.settle();

		ContentStreamAdView ad = FeedTabsHarness.find(shownFeed, ContentStreamAdView.class);
		assertNotNull(ad);
		// The ad shows exactly the banner's title, text and domain, in that order.
		assertEquals("[Ad title, Ad text, ads.example]", AppHarness.texts(ad).toString());
	}

	private static RecyclerView shownFeed(View view) {
		// getGlobalVisibleRect returns false for a view with no part on screen, so pager pages off
		// screen are skipped. The first fully or partly visible RecyclerView, depth first, is
		// returned.
		if (view instanceof RecyclerView && view.getGlobalVisibleRect(new Rect())) {
			return (RecyclerView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				RecyclerView found = shownFeed(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * Drives the app's UI through the Reading helpers, then checks each intent the app started by
 * taking it from the Robolectric shadow application's queue of started activities. Every UI action
 * that starts an activity is followed at once by started() or shared(), so each check reads the
 * intent of the action just before it. shared() expects a chooser and returns the SEND intent
 * wrapped inside it, while started() returns the started intent as it is.
 */
package com.drarotro;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing the article link and an image, opening the article in the browser, sharing the
 * app link from the drawer and rating the app each start the intent built for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ShareTest {

	@Test
	public void sharesOpenAndRateStartTheirIntents() throws Exception {
		// As on a device, the public Pictures folder lies inside external storage.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		IndexistoActivity app = Reading.feedTabs();
		Reading.tap(app, "Apple unveils a smaller iPhone with a big camera");
		View article = Reading.top(app).getView();
		Reading.menu(article, R.id.articleViewToolbar, R.id.article_menu_share);
		Intent link = shared();
		assertEquals("text/plain", link.getType());
		assertEquals("https://web.indexisto.example/shareddoc?articleId=d01", link.getStringExtra(Intent.EXTRA_TEXT));

		Reading.menu(article, R.id.articleViewToolbar, R.id.article_menu_more);
		Reading.popup(app.getString(R.string.menu_open_in_browser));
		Intent browser = started();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://www.theverge.com/2016/3/21/iphone-se-announced"), browser.getData());

		// Tapping the item at adapter position 0 opens the image viewer, whose toolbar the next
		// step uses.
		Reading.tap(app, ((RecyclerView) article.findViewById(R.id.articleRecyclerView)).findViewHolderForAdapterPosition(0).itemView);
		Reading.menu(Reading.top(app).getView(), R.id.imageViewerArticleToolbar, R.id.image_menu_share);
		Intent image = shared();
		assertEquals("image/png", image.getType());
		Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", stream.getScheme());
		assertEquals("verge-1.png", stream.getLastPathSegment());
		// Reading one byte proves the content URI resolves to a non-empty stream; the URI string
		// is the failure message.
		assertTrue(stream.toString(), app.getContentResolver().openInputStream(stream).read() != -1);

		// Two back presses, each followed by frames, leave the image viewer and then the article
		// so the drawer can be opened.
		app.onBackPressed();
		Reading.frames(app, 1000);
		app.onBackPressed();
		Reading.frames(app, 1000);
		Reading.openDrawer(app);
		Reading.tap(app, app.getString(R.string.nav_bottom_send_friend));
		assertEquals("Indexisto https://play.google.com/store/apps/details?id=com.drarotro.app.theverge",
				shared().getStringExtra(Intent.EXTRA_TEXT));
		Reading.tap(app, app.getString(R.string.nav_bottom_rate));
		Intent rate = started();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=com.drarotro.app.theverge"), rate.getData());
	}

	/**
	 * Robolectric's getNextStartedActivity removes the intent it returns, so each call consumes
	 * one started activity in order.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The SEND intent inside the chooser that was started. */
	private static Intent shared() {
		// The started intent must be a chooser; its EXTRA_INTENT carries the SEND intent, which
		// callers inspect for type and extras.
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}
}

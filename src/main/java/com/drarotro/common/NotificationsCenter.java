/*
 * Keeps one lazily made instance that holds the application context and the system notification
 * manager, so init must run before anything is displayed. One entry point reads the newest stored
 * article of the ALL feed and skips one already pushed. The other loads any article by id
 * asynchronously. Both end in display, which builds the tap intent, posts the notification and
 * records an analytics event.
 */
package com.drarotro.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.drarotro.IndexistoActivity;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.api.ApiQuery;
import com.drarotro.composers.db.DBService;
import com.drarotro.enums.IntentFields;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.FeedModel;

import java.util.List;

/**
 * Shows the app's notifications. A tap opens IndexistoActivity with the article id, the
 * notification id (so the activity can cancel it) and, when known, the feed id.
 */
public class NotificationsCenter {

	/**
	 * How a notification about one article is laid out.
	 */
	public enum RenderType {
		/**
		 * This is the only layout; display's switch adds a big-text style for it.
		 */
		ONE_ARTICLE_BIG_TEXT
	}

	/**
	 * On API 26 and later, notifications are posted under this channel, which init creates.
	 */
	private static final String CHANNEL_ID = "indexisto_articles";
	// The latest-articles notification always reuses one id, so a newer one replaces the older.
	private static final int LATEST_NOTIFICATION_ID = 1;

	/**
	 * Created on the first getInstance call and kept for the rest of the process.
	 */
	private static NotificationsCenter instance;

	private Context context;
	private NotificationManager notificationManager;

	private NotificationsCenter() {
	}

	public static NotificationsCenter getInstance() {
		if (instance == null) {
			instance = new NotificationsCenter();
		}
		return instance;
	}

	/**
	 * Must run before any display call; creates the notification channel on API 26+.
	 */
	public void init(Context context) {
		// The application context is kept, so the singleton holds no activity.
		this.context = context.getApplicationContext();
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					Helper.getAppLable(this.context), NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Shows the newest article of the ALL feed from the local DB under the given title. Nothing is
	 * shown when the feed has no stored articles or its newest one was already shown.
	 */
	public void displayNotificationLatest(String title) {
		String feedIdAll = FeedModel.Type.ALL.name();
		FeedModel feedModelAll = FeedComposer.getInstance().getFeedModelById(feedIdAll);
		ApiQuery apiQuery = FeedComposer.getInstance().initApiQuery(feedModelAll, null, false);
		// A null query ends the call with nothing shown.
		if (apiQuery == null) {
			Logger.log("notif9 no ALL feed");
			return;
		}
		List<String> articleIds = DBService.getInstance().getArticlesFromFeed(apiQuery, true);
		if (articleIds.isEmpty()) {
			Logger.log("notif9 no articles");
			return;
		}
		// The first id returned is taken as the newest.
		String articleId = articleIds.get(0);
		// Compared with the id saved by the last latest-notification, so the same article is not
		// pushed twice.
		if (articleId.equals(SettingsProvider.getInstance().getLatestPushedArticleId())) {
			Logger.log("notif9 already pushed articleId=" + articleId);
			return;
		}
		ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "NotificationsCenter");
		// Nothing is recorded when the article cannot be loaded, so a later call tries it again.
		if (articleModel == null) {
			return;
		}
		SettingsProvider.getInstance().setLatestPushedArticleId(articleId);
		display(LATEST_NOTIFICATION_ID, title, articleModel.getTitle(), articleId, feedIdAll,
				RenderType.ONE_ARTICLE_BIG_TEXT);
	}

	/**
	 * Shows the article under the given title, fetching it first when it is not stored locally.
	 * If it cannot be fetched, the title alone is shown; the tap still opens the article.
	 */
	public void displayNotificationByArticleId(final String articleId, final String title,
			final RenderType renderType) {
		// The same article always maps to the same id, so showing it again replaces its earlier
		// notification. The id is also the PendingIntent request code.
		final int notificationId = articleId.hashCode();
		// Both callbacks end in display, so a notification is posted whichever way the lookup
		// finishes.
		ArticlesComposer.getInstance().getArticleAsyn(articleId, new ArticlesComposer.ArticlesDataHandler() {
			@Override
			public void onHaveArticle(ArticleModel articleModel) {
				display(notificationId, title, articleModel.getTitle(), articleId, null, renderType);
			}

			@Override
			public void onError() {
				// With null text the notification shows only its title.
				display(notificationId, title, null, articleId, null, renderType);
			}
		});
	}

	private void display(int notificationId, String title, String text, String articleId,
			String feedId, RenderType renderType) {
		Intent intent = new Intent(context, IndexistoActivity.class);
		intent.setAction(IntentFields.ACTION_GOTO_ARTICLE.name());
		// NEW_TASK is required to start an activity from the application context. SINGLE_TOP lets
		// an instance already on top receive the intent instead of a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(IntentFields.NOTIFICATION_ID.name(), notificationId);
		intent.putExtra(IntentFields.ARTICLE_ID.name(), articleId);
		if (feedId != null) {
			intent.putExtra(IntentFields.FEED_ID.name(), feedId);
		}
		// Distinct request codes keep the PendingIntents of different notifications apart.
		// FLAG_UPDATE_CURRENT swaps in the new extras when an intent with the same code already
		// exists.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		switch (renderType) {
			case ONE_ARTICLE_BIG_TEXT:
				builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(text));
				break;
		}

		// Posting with an id that is already showing replaces that notification.
		notificationManager.notify(notificationId, builder.build());
		GA.getInstance().sendEvent(GA.UI_ACTIONS, GA.NOTIFICATION_DISPLAYED, title, 0L);
	}
}

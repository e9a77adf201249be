/*
 * A YouTube player fragment that fills its RelativeLayout parent and initializes the player with
 * API_KEY once its view exists. playNow and stopNow act on the most recently initialized player,
 * which is held in a static field shared by all instances. An instance field records this
 * fragment's own player, so onDestroy clears the static field only when it still holds that
 * player. articleId and videoId round-trip through the saved-instance bundle, and initialization
 * success and failure are forwarded to an optional external listener.
 */
package com.drarotro.views.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.drarotro.common.Logger;
import com.drarotro.models.ArticleModel;
import com.drarotro.views.customs.MyFragmentActivity;

public class YoutubeG8 extends YouTubePlayerSupportFragment {

	private static final String VIDEO_KEY = "videoId";

	private static final String ARTICLE_KEY = "articleId";

	public static final String TAG = "ArticleYoutube";

	static String API_KEY = "YOUR_YOUTUBE_API_KEY";

	private YouTubePlayer.OnInitializedListener externalListener;

	public static int instances = 0;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Logger.log("hppalnma ");

		// The bundle is null on first creation, and the ids keep whatever was set before.
		if (bundle != null) {
			articleId = bundle.getString(ARTICLE_KEY);
			videoId = bundle.getString(VIDEO_KEY);
		}

		Logger.log("nme9");
		Logger.log("lll1 onCreate articleId=" + articleId + " videoId=" + videoId, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedState) {
		Logger.log("hppalnma ");
		// Any exception from the params or from initialization is swallowed, and the player is
		// then never initialized.
		try {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);

			init();
		} catch (Exception e) {
		}
	}

	RelativeLayout topLayoutArticleYoutube;

	MyFragmentActivity activity;

	private String articleId;

	private boolean fullScreen = false;

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	/**
	 * Does nothing until a player has initialized; the static player may belong to another
	 * instance.
	 */
	public void playNow(String youTubeId) {
		if (activePlayer != null) {
			activePlayer.loadVideo(youTubeId);
		}
	}

	public void stopNow() {
		if (activePlayer != null) {
			activePlayer.pause();
		}
	}

	public void init() {

		Logger.log("hppalnma init");

		initialize(API_KEY, new YouTubePlayer.OnInitializedListener() {

			public void onInitializationFailure(YouTubePlayer.Provider provider,
					YouTubeInitializationResult result) {

				Logger.log("hppalnma init onInitializationFailure");

				if (externalListener != null) {
					externalListener.onInitializationFailure(provider, result);
				}
			}

			public void onInitializationSuccess(YouTubePlayer.Provider provider,
					YouTubePlayer player, boolean wasRestored) {

				Logger.log("hppalnma onInitializationSuccess wasRestored=" + wasRestored);

				// The static copy serves playNow and stopNow; the instance copy lets onDestroy
				// tell whether the static one is still its own.
				activePlayer = player;
				ownPlayer = player;
				activePlayer.setShowFullscreenButton(true);

				if (externalListener != null) {
					externalListener.onInitializationSuccess(provider, player, wasRestored);
				}
			}
		});
	}

	private static YouTubePlayer activePlayer;

	private YouTubePlayer ownPlayer;

	private String videoId;
	private YouTubeLoadErrorHandler youTubeLoadErrorHandler;

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		try {
			// Ids are written before the superclass saves its own state.
			outState.putString(ARTICLE_KEY, articleId);
			outState.putString(VIDEO_KEY, videoId);

			super.onSaveInstanceState(outState);
		} catch (Exception e) {
		}
	}

	private ArticleModel articleModel;

	@Override
	public void onDestroy() {
		// A newer fragment's player survives this fragment's destruction because it no longer
		// matches ownPlayer.
		if (activePlayer != null && activePlayer == ownPlayer) {
			activePlayer = null;
		}
		ownPlayer = null;
		youTubeLoadErrorHandler = null;

		Logger.log("lll1 onDestroy instances=" + instances);
		Logger.log("lll1");
		super.onDestroy();
	}

	public YouTubeLoadErrorHandler getYouTubeLoadErrorHandler() {
		return youTubeLoadErrorHandler;
	}

	public void setYouTubeLoadErrorHandler(YouTubeLoadErrorHandler youTubeLoadErrorHandler) {
		this.youTubeLoadErrorHandler = youTubeLoadErrorHandler;
	}

	public void setExternalListener(YouTubePlayer.OnInitializedListener externalListener) {
		this.externalListener = externalListener;
	}

	public YouTubePlayer.OnInitializedListener getExternalListener() {
		return externalListener;
	}
}

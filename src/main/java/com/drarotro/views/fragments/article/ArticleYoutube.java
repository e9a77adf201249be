/*
 * Embeds a YouTube player in a support fragment and refuses to initialise a second player while
 * the static instances counter is above zero. The article and video ids survive recreation through
 * the saved-state bundle. onActivityCreated calls init, which either reports an error through the
 * handler or starts initialisation. That initialisation loads videoId on a fresh start or resumes
 * play on a restore. onDestroy decrements the counter and releases the player only if this
 * fragment owns it.
 */
package com.drarotro.views.fragments.article;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.drarotro.common.Logger;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.models.ArticleModel;
import com.drarotro.views.customs.MyFragmentActivity;
import com.drarotro.views.fragments.YouTubeLoadErrorHandler;

public class ArticleYoutube extends YouTubePlayerSupportFragment {
	public static final String TAG = "ArticleYoutube";
	private static final String ARTICLE_KEY = "articleId";
	private static final String VIDEO_KEY = "videoId";
	/**
	 * Static, so it is shared across instances and points at the most recently initialised player
	 * until the fragment that owns it is destroyed.
	 */
	private static YouTubePlayer activePlayer;
	/**
	 * The player this fragment initialised; onDestroy compares it with activePlayer to decide
	 * whether to release.
	 */
	private YouTubePlayer ownPlayer;
	private String articleId;
	private String videoId;
	private boolean fullScreen = false;
	RelativeLayout topLayoutArticleYoutube;

	MyFragmentActivity activity;

	private ArticleModel articleModel;
	static String API_KEY = "YOUR_YOUTUBE_API_KEY";
	/**
	 * Incremented only when init goes on to initialise, decremented in every onDestroy and clamped
	 * at 0.
	 */
	public static int instances = 0;

	private YouTubeLoadErrorHandler youTubeLoadErrorHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			articleId = savedInstanceState.getString(ARTICLE_KEY);
			videoId = savedInstanceState.getString(VIDEO_KEY);
		}
		Logger.log("nme9");
		Logger.log("lll1 onCreate articleId=" + articleId + " videoId=" + videoId, false);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		Logger.log("lll1");
		// Overwrites whatever setArticleModel stored earlier with the article looked up by
		// articleId.
		articleModel = ArticlesComposer.getInstance().getArticle(articleId, "Youtube");
		try {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Any exception from resizing the root view is ignored, leaving its layout params as
			// they were.
			view.setLayoutParams(params);
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.log("lll1");
		super.onActivityCreated(savedInstanceState);
		init();

	}

	public void setArticleModel(ArticleModel articleModel) {

		this.articleModel = articleModel;
	}

	public void init() {
		Logger.log("lll1");
		// A fragment arriving while another holds the counter gets no player and only notifies its
		// error handler, if one is set.
		if (instances > 0) {
			Logger.log("lll1 instances>0 Error");
			if (youTubeLoadErrorHandler != null) {
				youTubeLoadErrorHandler.onError();
			}

		} else {

			instances++;
			// Avoid second run
			Logger.log("lll1 init instances=" + instances);

			initialize(API_KEY, new YouTubePlayer.OnInitializedListener() {
				@Override
				public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult err) {
					Logger.log("lll1 init onInitializationFailure");

					if (youTubeLoadErrorHandler != null) {
						youTubeLoadErrorHandler.onError();
					}
				}

				@Override
				public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
					Logger.log("lll1 onInitializationSuccess instances=" + instances);

					try {
						activePlayer = player;
						ownPlayer = player;
						activePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
						activePlayer.setShowFullscreenButton(false);
						// videoId must already be set, by setVideoId or from the saved bundle,
						// before this callback, since loadVideo reads it here.
						if (!wasRestored) {
							Logger.log("lll1 wasRestored false");

							activePlayer.loadVideo(videoId);
						} else {
							Logger.log("lll1 wasRestored true");
							activePlayer.play();

							// retry playback shortly after restoring in case it did not start, on the
							// main thread like the player's other calls
							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									Logger.log("lll1 YouTube Timer RUN");
									try {
										// The static field is read when the runnable fires 510 ms
										// later, so it acts on whichever player is active then and
										// does nothing if onDestroy has cleared it.
										if (activePlayer != null && !activePlayer.isPlaying()) {
											activePlayer.play();
										}
									} catch (Exception e) {
										Logger.log("lll1 YouTube Exception =" + e.getMessage());
									}
								}
							}, 510);
						}
					} catch (Exception e) {
						// Any exception while configuring or starting the player goes to the same
						// error handler as an initialisation failure.
						Logger.log("lll1 youTubeLoadErrorHandler  e=" + e.getMessage());
						if (youTubeLoadErrorHandler != null) {
							youTubeLoadErrorHandler.onError();
						}
					}
				}
			});
		}
	}

	public String getArticleId() {
		Logger.log("lll1");
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	@Override
	public void onSaveInstanceState(Bundle toSave) {
		try {
			// The ids are written before super so both are in the bundle that onCreate reads back;
			// any exception here is swallowed.
			toSave.putString(ARTICLE_KEY, articleId);
			toSave.putString(VIDEO_KEY, videoId);
			super.onSaveInstanceState(toSave);
		} catch (Exception e) {
		}
	}

	public String getVideoId() {

		return videoId;
	}

	public void setVideoId(String videoId) {
		Logger.log("lll1");
		this.videoId = videoId;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public YouTubePlayer getActivePlayer() {
		// Returns the shared static player, which may belong to another instance or be null.
		return activePlayer;
	}

	@Override
	public void onDestroy() {

		instances--;
		if (instances < 0) {
			instances = 0;
		}
		// Only this fragment's own player is released and cleared; another fragment's stays.
		if (activePlayer != null && activePlayer == ownPlayer) {
			activePlayer.release();
			activePlayer = null;
		}
		ownPlayer = null;

		// Cleared so that callbacks arriving after destroy see null and skip the handler.
		youTubeLoadErrorHandler= null;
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

}

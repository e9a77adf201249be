/*
 * Hosts a YouTube player fragment that starts player initialization once its view exists and keeps
 * the resulting player in a static field shared by every instance. Bus events and playNow act on
 * that shared player, so they control whichever instance initialized last, not necessarily the one
 * receiving the call. Article and video ids go into the saved-state bundle and are read back in
 * onCreate. onCreate registers with the default EventBus and onDestroy unregisters, clearing the
 * shared player only when this instance was the one that set it.
 */
package com.drarotro.views.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.drarotro.common.Logger;
import com.drarotro.events.PauseVideoEvent;
import com.drarotro.events.YouTubeFullscreenStopEvent;
import com.drarotro.models.ArticleModel;
import com.drarotro.views.customs.MyFragmentActivity;

import de.greenrobot.event.EventBus;

import java.util.List;

public class YoutubePlayerIndx extends YouTubePlayerSupportFragment {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; both sides must use
     * the same strings.
     */
    private static final String ARTICLE_KEY = "articleId";
    private static final String VIDEO_KEY = "videoId";

    MyFragmentActivity activity;

    static String API_KEY = "YOUR_YOUTUBE_API_KEY";
    public static final String TAG = "ArticleYoutube";
    private String articleId;
    private String videoId;
    /**
     * Static and shared across instances: a later init() overwrites it, and it is cleared when
     * the instance that set it is destroyed.
     */
    private static YouTubePlayer activePlayer;
    /**
     * The player this instance received; onDestroy compares it with activePlayer so that
     * destroying an older instance does not clear a newer instance's player.
     */
    private YouTubePlayer ownPlayer;
    public static int instances = 0;
    RelativeLayout topLayoutArticleYoutube;
    private YouTubeLoadErrorHandler youTubeLoadErrorHandler;
    /**
     * Receives the same initialization callbacks after the internal handling; it is read only when
     * a callback fires, so it must be set before initialization finishes to be notified.
     */
    private YouTubePlayer.OnInitializedListener externalListener;
    private boolean hasStopEvent = false;
    private boolean fullScreen = false;
    private ArticleModel articleModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("hppalnma ");
        // The bundle is null on first creation, so the ids keep whatever setArticleId set, or
        // null.
        if (savedInstanceState != null) {
            articleId = savedInstanceState.getString(ARTICLE_KEY);
            videoId = savedInstanceState.getString(VIDEO_KEY);
        }
        Logger.log("nme9");

        Logger.log("lll1 onCreate articleId=" + articleId + " videoId=" + videoId, false);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);

    }

    /**
     * Called by EventBus by method name and parameter type; every registered instance receives the
     * event, but all of them pause the same shared player.
     */
    public void onEvent(YouTubeFullscreenStopEvent event) {

        Logger.log("gopanaeq stopNow");

        if (activePlayer != null) {
            Logger.log("gopanaeq activePlayer!=null");
            activePlayer.pause();
        }

    }

    public void onEvent(PauseVideoEvent pauseVideoEvent) {

        if (activePlayer == null) {
            return;
        }
        // true pauses and false resumes playback of the shared player, whichever instance
        // initialized it.
        if (pauseVideoEvent.isPause()) {
            activePlayer.pause();
        } else {
            activePlayer.play();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.log("hppalnma ");
        try {
            // The root view fills the parent's width and wraps its height; any exception from this
            // or from init is caught here and not rethrown.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            init();

        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Loads the ids into the shared player, which may belong to another instance; before any
     * successful initialization the call does nothing.
     */
    public void playNow(List<String> newVideoIds) {
        if (activePlayer != null) {
            activePlayer.loadVideos(newVideoIds);
        }
    }

    public void init() {
        Logger.log("hppalnma init");
        // Initialization completes asynchronously through this listener; the player can be used
        // only after onInitializationSuccess has run.
        initialize(API_KEY, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                Logger.log("hppalnma init onInitializationFailure");
                if (externalListener != null)
                    externalListener.onInitializationFailure(provider, youTubeInitializationResult);
            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                Logger.log("hppalnma onInitializationSuccess wasRestored=" + wasRestored);
                // Overwrites the static reference, so the last instance to initialize becomes the
                // target of bus events and playNow.
                activePlayer = player;
                ownPlayer = player;
                activePlayer.setShowFullscreenButton(false);

                if (externalListener != null)
                    externalListener.onInitializationSuccess(provider, player, wasRestored);

            }
        });

    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    @Override
    public void onSaveInstanceState(Bundle
                                            toSave) {
        try {
            // The ids are written before the superclass saves its own state into the same bundle.
            toSave.putString(ARTICLE_KEY, articleId);
            toSave.putString(VIDEO_KEY, videoId);
            super.onSaveInstanceState(toSave);
        } catch (Exception ignored) {

        }


    }


    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);
        // Reference comparison: the shared player is cleared only when it is this instance's own,
        // leaving a newer instance's player in place.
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

    public YouTubePlayer.OnInitializedListener getExternalListener() {
        return externalListener;
    }

    public void setExternalListener(YouTubePlayer.OnInitializedListener externalListener) {
        this.externalListener = externalListener;
    }
}

/*
 * Stand-in for the YouTube Android Player API's YouTubePlayer, which no registry serves: the
 * player calls and nested types the app uses.
 */
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {

    void loadVideo(String videoId);

    void loadVideos(List<String> videoIds);

    void play();

    void pause();

    boolean isPlaying();

    void setShowFullscreenButton(boolean show);

    void setPlayerStyle(PlayerStyle style);

    void release();

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /**
     * The SDK's PlayerStyle also has MINIMAL and CHROMELESS.
     */
    enum PlayerStyle {
        DEFAULT
    }
}

/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment, which no registry
 * serves: a support Fragment whose initialize hands out a plain in-memory player that keeps the
 * loaded video ids, play/pause state and fullscreen-button flag (nothing is streamed). Its view is
 * a placeholder: a dark 16:9 shape as wide as its container lets it be, with the loaded video id on it.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private static final String STATE_VIDEO_IDS = "youtube_stub_video_ids";
    private static final String STATE_PLAYING = "youtube_stub_playing";

    private Player player;
    private Bundle restoredState;
    private TextView screen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_VIDEO_IDS)) {
            restoredState = savedInstanceState;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // A video's shape: the width given, 16:9 high unless a height is set.
                int width = MeasureSpec.getSize(widthMeasureSpec);
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(resolveSize(width * 9 / 16, heightMeasureSpec), MeasureSpec.EXACTLY));
            }
        };
        view.setBackgroundColor(Color.rgb(33, 33, 33));
        screen = new TextView(inflater.getContext());
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        view.addView(screen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        screen.setText(player == null ? null : player.getVideoId());
        return view;
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.length() == 0) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        boolean wasRestored = false;
        if (player == null) {
            player = new Player();
            if (restoredState != null) {
                player.loadVideos(restoredState.getStringArrayList(STATE_VIDEO_IDS));
                player.playing = restoredState.getBoolean(STATE_PLAYING);
                wasRestored = true;
                restoredState = null;
            }
        }
        listener.onInitializationSuccess(this, player, wasRestored);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (player != null && !player.released) {
            outState.putStringArrayList(STATE_VIDEO_IDS, new ArrayList<>(player.videoIds));
            outState.putBoolean(STATE_PLAYING, player.playing);
        }
    }

    /** The in-memory player, which shows its video id on the fragment's view; its getters let callers see what the app asked it to do. */
    public class Player implements YouTubePlayer {
        private final List<String> videoIds = new ArrayList<>();
        private boolean playing;
        private boolean showFullscreenButton = true;
        private PlayerStyle playerStyle = PlayerStyle.DEFAULT;
        private boolean released;

        private void checkNotReleased() {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
        }

        @Override
        public synchronized void loadVideo(String videoId) {
            loadVideos(Collections.singletonList(videoId));
        }

        @Override
        public synchronized void loadVideos(List<String> ids) {
            checkNotReleased();
            videoIds.clear();
            videoIds.addAll(ids);
            playing = !videoIds.isEmpty();
            if (screen != null) {
                screen.setText(getVideoId());
            }
        }

        @Override
        public synchronized void play() {
            checkNotReleased();
            playing = !videoIds.isEmpty();
        }

        @Override
        public synchronized void pause() {
            checkNotReleased();
            playing = false;
        }

        @Override
        public synchronized boolean isPlaying() {
            checkNotReleased();
            return playing;
        }

        @Override
        public synchronized void setShowFullscreenButton(boolean show) {
            checkNotReleased();
            showFullscreenButton = show;
        }

        @Override
        public synchronized void setPlayerStyle(PlayerStyle style) {
            checkNotReleased();
            playerStyle = style;
        }

        @Override
        public synchronized void release() {
            released = true;
            playing = false;
        }

        /** The video being played or cued: the first of the last loaded list, or null. */
        public synchronized String getVideoId() {
            return videoIds.isEmpty() ? null : videoIds.get(0);
        }

        /**
         * getVideoId, getVideoIds, isShowingFullscreenButton, getPlayerStyle and isReleased are
         * not part of the SDK's YouTubePlayer, which the app receives only as that interface.
         */
        public synchronized List<String> getVideoIds() {
            return new ArrayList<>(videoIds);
        }

        public synchronized boolean isShowingFullscreenButton() {
            return showFullscreenButton;
        }

        public synchronized PlayerStyle getPlayerStyle() {
            return playerStyle;
        }

        public synchronized boolean isReleased() {
            return released;
        }
    }
}

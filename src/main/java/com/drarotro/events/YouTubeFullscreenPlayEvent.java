package com.drarotro.events;

import java.util.List;

/**
 * Asks the YouTube player to go full screen
 *      youtubeIds
 */
public class YouTubeFullscreenPlayEvent {

    /**
     * The list reference is kept as passed, so later changes by the sender show through.
     */
    private List<String> youtubeIds;

    public List<String> getYoutubeIds() {
        return youtubeIds;
    }

    public void setYoutubeIds(List<String> youtubeIds) {
        this.youtubeIds = youtubeIds;
    }
}

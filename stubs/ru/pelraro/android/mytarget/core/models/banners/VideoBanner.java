/*
 * Stand-in for the myTarget ad SDK's VideoBanner, which no registry serves: a video ad with its
 * media files and playback settings.
 */
package ru.pelraro.android.mytarget.core.models.banners;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.mytarget.core.models.MediaFile;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class VideoBanner extends Banner {

    private float duration;
    private boolean allowClose;
    private float allowCloseDelay;
    private boolean autoplay;
    private boolean hasCtaButton;
    private ImageData preview;
    private List<MediaFile> mediaFiles = new ArrayList<>();

    public VideoBanner(String id, String type) {
        super(id, type);
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    public void setAllowCloseDelay(float allowCloseDelay) {
        this.allowCloseDelay = allowCloseDelay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setHasCtaButton(boolean hasCtaButton) {
        this.hasCtaButton = hasCtaButton;
    }

    public void setPreview(ImageData preview) {
        this.preview = preview;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public void setMediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }
}

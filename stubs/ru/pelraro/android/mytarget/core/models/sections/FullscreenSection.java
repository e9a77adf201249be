/*
 * Stand-in for the myTarget ad SDK's FullscreenSection, which no registry serves: a fullscreen ad
 * section with its default icons and video settings.
 */
package ru.pelraro.android.mytarget.core.models.sections;

import ru.pelraro.android.mytarget.core.enums.SectionTypes;
import ru.pelraro.android.mytarget.core.models.VideoSettings;
import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class FullscreenSection extends Section {

    private final VideoSettings videoSettings = new VideoSettings();
    private ImageData closeIcon;
    private ImageData playIcon;
    private ImageData replayIcon;

    public FullscreenSection(String name, int index) {
        super(name, SectionTypes.FULLSCREEN, index);
    }

    public VideoSettings getVideoSettings() {
        return videoSettings;
    }

    public ImageData getCloseIcon() {
        return closeIcon;
    }

    public void setCloseIcon(ImageData closeIcon) {
        this.closeIcon = closeIcon;
    }

    public ImageData getPlayIcon() {
        return playIcon;
    }

    public void setPlayIcon(ImageData playIcon) {
        this.playIcon = playIcon;
    }

    public ImageData getReplayIcon() {
        return replayIcon;
    }

    public void setReplayIcon(ImageData replayIcon) {
        this.replayIcon = replayIcon;
    }
}

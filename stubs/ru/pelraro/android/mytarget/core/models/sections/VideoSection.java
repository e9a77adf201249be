/*
 * Stand-in for the myTarget ad SDK's VideoSection, which no registry serves: one roll (such as
 * preroll) of an instream section, holding video banners.
 */
package ru.pelraro.android.mytarget.core.models.sections;

import ru.pelraro.android.mytarget.core.enums.SectionTypes;
import ru.pelraro.android.mytarget.core.models.VideoSettings;

public class VideoSection extends Section {

    private final VideoSettings videoSettings = new VideoSettings();

    public VideoSection(String name, int index) {
        super(name, SectionTypes.VIDEO, index);
    }

    public VideoSettings getVideoSettings() {
        return videoSettings;
    }
}

/*
 * Stand-in for the myTarget ad SDK's InstreamSection, which no registry serves: an instream ad
 * section made of its preroll, midroll, pauseroll and postroll video sections.
 */
package ru.pelraro.android.mytarget.core.models.sections;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.mytarget.core.enums.SectionTypes;

public class InstreamSection extends Section {

    private static final String[] ROLLS = {"preroll", "midroll", "pauseroll", "postroll"};

    private final List<VideoSection> videoSections = new ArrayList<>();

    public InstreamSection(String name, int index) {
        super(name, SectionTypes.INSTREAM, index);
        for (String roll : ROLLS) {
            videoSections.add(new VideoSection(roll, -1));
        }
    }

    public List<VideoSection> getVideoSections() {
        return videoSections;
    }

    /** Counts the video banners of all rolls. */
    @Override
    public int getBannersCount() {
        int count = super.getBannersCount();
        for (VideoSection videoSection : videoSections) {
            count += videoSection.getBannersCount();
        }
        return count;
    }
}

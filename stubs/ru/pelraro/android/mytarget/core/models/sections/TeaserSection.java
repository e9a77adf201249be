/*
 * Stand-in for the myTarget ad SDK's TeaserSection, which no registry serves: a teaser ad section.
 */
package ru.pelraro.android.mytarget.core.models.sections;

import ru.pelraro.android.mytarget.core.enums.SectionTypes;

public class TeaserSection extends Section {

    public TeaserSection(String name, int index) {
        super(name, SectionTypes.TEASER, index);
    }
}

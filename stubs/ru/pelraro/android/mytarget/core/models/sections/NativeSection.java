/*
 * Stand-in for the myTarget ad SDK's NativeSection, which no registry serves: a native ad section.
 */
package ru.pelraro.android.mytarget.core.models.sections;

import ru.pelraro.android.mytarget.core.enums.SectionTypes;

public class NativeSection extends Section {

    public NativeSection(String name, int index) {
        super(name, SectionTypes.NATIVE, index);
    }
}

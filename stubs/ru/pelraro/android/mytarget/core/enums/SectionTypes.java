/*
 * Stand-in for the myTarget ad SDK's SectionTypes, which no registry serves: the section type
 * names, and the lookup of a response key's section type.
 */
package ru.pelraro.android.mytarget.core.enums;

public class SectionTypes {

    public static final String NATIVE = "native";
    public static final String APPWALL = "appwall";
    public static final String SHOWCASE = "showcase";
    public static final String FULLSCREEN = "fullscreen";
    public static final String TEASER = "teaser";
    public static final String INSTREAM = "instream";
    public static final String VIDEO = "video";

    private static final String[] TOP_LEVEL = {NATIVE, APPWALL, SHOWCASE, FULLSCREEN, TEASER, INSTREAM};

    private SectionTypes() {
    }

    /** The type of a top-level response key, or null when the key is no known section. */
    public static String getSectionType(String sectionName) {
        for (String type : TOP_LEVEL) {
            if (type.equals(sectionName)) {
                return type;
            }
        }
        return null;
    }
}

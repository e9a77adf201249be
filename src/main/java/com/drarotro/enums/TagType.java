/*
 * Encodes typed tags as strings made of a short code, a colon and a value, and decodes them again.
 * Each constant stores its code with the colon appended. A static map built once from values()
 * turns a prefix back into its constant. The static helpers read, remove, set and copy such tags
 * inside caller-owned mutable lists, and wrap a tag in the nested list shape used for criteria.
 */
package com.drarotro.enums;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public enum TagType {
    siteTag("siT"),
    siteCat("siC"),
    siteSub("siS"),
    satelliteId("saI"),
    satelliteName("saN"),
    satelliteUri("saU"),
    streamId("stI"),
    streamName("stN"),
    streamUri("stU"),
    domainId("doI"),
    domainName("doN"),
    domainUri("doU"),
    feedName("feN"),
    templateId("teI"),
    templateName("teN"),
    templateUri("teU"),
    templateDest("teD"),
    contentType("coT"),
    tagsNavi("tgN"),
    namedEntity("nmE"),
    keyword("kwd"),
    rssCat("rsC"),
    lang("lng"),
    neLocation("neL"),
    nePerson("neP"),
    neAuthor("neA"),
    neBrand("neB"),
    neOther("neO"),
    name("nam"),
    category("cat"),
    search("search"),
    template("tem"),
    renderType("reT"),
    renderTypeOpen("rtO"),
    renderTypeForced("rtF"),
    renderTypeOpenForced("roF"),
    articleCut("arC"),
    defaultOnInstall("ins"),
    userReadableDescription("des"),
    defaultForCampaign("utc"),
    tRenderInTabs("tRT"),
    tRenderInDrawer("tRD"),
    tRenderAsBlockInAllFeed("tAB"),
    tAllFeedRenderType("tAR"),
    tRenderStreamsListBlock("tLB"),
    tSubFeedTemplatesList("tST"),
    tRenderAsStreamsListFeed("tSL"),
    tNeedCountQuery("tNC"),
    tCanVoteSortQuery("tCV"),
    tCanDateSortQuery("tCD"),
    tCanBeRemoved("tCR"),
    renderTypeOpened("rtO"),
    aliasName("aNA");

    private final static String TAG_DELIM = ":";
    private final String prefix;
    /**
     * Keyed by prefix including the colon. When two constants share a code, put overwrites, so the
     * one declared later is kept.
     */
    private static final HashMap<String, TagType> PREFIXES = new HashMap<>(TagType.values().length);

    static {
        for (TagType type : TagType.values()) {
            PREFIXES.put(type.prefix, type);
        }
    }

    /**
     * Cuts the tag just after its first colon and looks that up. "kwd:news" gives "kwd:", which is
     * keyword. A tag without a colon gives the empty key and returns null.
     */
    public static TagType getType(String tag) {
        String pref = tag.substring(0, tag.indexOf(TAG_DELIM) + 1);
        TagType tagType = PREFIXES.get(pref);
        return tagType;
    }

    /**
     * Returns everything after the first colon, so "search:a:b" gives "a:b". With no colon indexOf
     * is -1, and the whole tag comes back.
     */
    public static String getValue(String tag) {
        String value = tag.substring(tag.indexOf(TAG_DELIM) + 1);
        return value;
    }

    /**
     * For example, newTag(keyword, "news") returns "kwd:news".
     */
    public static String newTag(TagType type, String val) {
        return type.prefix + val;
    }


    TagType(String prefix) {
        this.prefix = prefix + TAG_DELIM;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Keeps the last match, so among duplicates the final one wins, and returns null if none
     * matches. The colon in the prefix stops "siT:" from matching a longer code.
     */
    @Nullable
    public static String getValueByTagType(List<String> tags, TagType tagType) {
        String tagValue = null;
        for (String tag : tags) {
            if (tag.startsWith(tagType.getPrefix())) {
                tagValue = TagType.getValue(tag);
            }
        }
        return tagValue;
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so a present "tCR:yes" yields
     * false. def is used only when the tag is absent.
     */
    public static boolean getValueByTagTypeBoolean(List<String> tags, TagType tagType, boolean def) {
        String tagValue = getValueByTagType(tags, tagType);
        boolean tagBoolBalue = def;
        if (tagValue != null) {
            try {
                tagBoolBalue = Boolean.valueOf(tagValue).booleanValue();
            } catch (Exception e) {
            }
        }
        return tagBoolBalue;
    }

    /**
     * Removes every tag of the type through the iterator, so the list must support removal.
     */
    public static void removeTag(List<String> tags, TagType tagType) {
        Iterator<String> iter = tags.listIterator();
        while (iter.hasNext()) {
            String tag = iter.next();
            if (tag.startsWith(tagType.getPrefix())) {
                iter.remove();
            }
        }
    }

    /**
     * Afterwards the list holds exactly one tag of this type, appended last, for example
     * "tCR:false".
     */
    public static void setTagBoolean(List<String> tags, TagType tagType, boolean boolvalue) {
        removeTag(tags, tagType);
        tags.add(TagType.newTag(tagType, "" + boolvalue));
    }

    /**
     * With replace, every known type found in fromTags is first cleared from toTags. All fromTags
     * are then appended in order, including those of unknown type.
     */
    public static void copyTags(List<String> toTags, List<String> fromTags, boolean replace) {
        if (replace) {
            for (String fromTag : fromTags) {
                TagType tagTypeFrom = TagType.getType(fromTag);
                if (tagTypeFrom != null) {
                    removeTag(toTags, tagTypeFrom);
                }
            }
        }
        toTags.addAll(fromTags);
    }

    /**
     * Returns an outer list holding one inner list with the single encoded tag.
     */
    public static List<List<String>> generateOneCriteriaArray(TagType tagType, String value) {
        String tag = TagType.newTag(tagType, value);
        List<String> tagList = new ArrayList<>();
        tagList.add(tag);
        List<List<String>> tagsList = new ArrayList<>();
        tagsList.add(tagList);
        return tagsList;
    }

    /**
     * Same nested shape, but the tag string is used exactly as given.
     */
    public static List<List<String>> generateSimpleTagsList(String tag) {
        List<String> tagOneAppList = new ArrayList<>();
        tagOneAppList.add(tag);
        List<List<String>> tagsList = new ArrayList<>();
        tagsList.add(tagOneAppList);
        return tagsList;
    }


}

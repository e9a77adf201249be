package com.drarotro.enums;

/**
 * Ordinals run from bigImage 0 to BANNER_NATIVE 18. Shared names sit one lower than in
 * TypeArticle, where bigImage is 1.
 */
public enum TypeFeed {
    bigImage,//0
    bigImageExtended,//1
    snippet,//2
    snippetExtended,//3
    simple,//4
    simpleExtended,//5
    gallery,//6
    galleryExtended,//7
    video,//8
    videoExtended,//9
    small,//10
    smallExtended,//11
    FEED_CRITERIAS,//12
    SWITCHER,//13
    FRIEND,
    TITLE,
    LOAD_MORE,
    ROW_TWO,
    BANNER_NATIVE
}

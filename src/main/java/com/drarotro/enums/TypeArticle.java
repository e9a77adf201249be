/*
 * The trailing comments match ordinal(), from friends 0 to bannerNative 13. An inserted constant
 * shifts every later ordinal.
 */
package com.drarotro.enums;

public enum TypeArticle {
    friends,//0
    bigImage,//1
    bigImageExtended,//2
    snippet,//3
    snippetExtended,//4
    simple,//5
    simpleExtended,//6
    gallery,//7
    galleryExtended,//8
    video,//9
    videoExtended,//10
    small,//11
    smallExtended,//12
    bannerNative, // 13
}

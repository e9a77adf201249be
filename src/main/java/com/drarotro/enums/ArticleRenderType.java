/*
 * Declares three constants, ARTICLE, GALLERY and VIDEO, with no fields.
 */
package com.drarotro.enums;

public enum ArticleRenderType {
    ARTICLE,
    GALLERY,
    VIDEO
}

/*
 * Declares four constants, the last being UNDEF, with no members.
 */
package com.drarotro.enums;

public enum MenuTypes {
    FEED_TABS,
    ARTICLE_TABS,
    SHARE_ARTICLE,
    UNDEF
}

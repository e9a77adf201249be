/*
 * Declares two constants, MAIN_SCROLL and RECENT_BLOCK, with no members.
 */
package com.drarotro.enums;

public enum FeedRenderRegion {
    MAIN_SCROLL,
    RECENT_BLOCK
}

/*
 * Declares four constants; their ordinals follow the declaration order shown.
 */
package com.drarotro.enums;

public enum FeedRoots {
    STREAM,
    RSS,
    TEMPLATE,
    TAG
}

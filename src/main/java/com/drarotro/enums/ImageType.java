/*
 * Two lowercase constants, so name() returns exactly "gif" or "png".
 */
package com.drarotro.enums;

public enum ImageType {
    gif,
    png
}

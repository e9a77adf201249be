/*
 * A single constant, DOWNLOADER; it has no fields or methods.
 */
package com.drarotro.enums;

public enum SharedPrefs {
    DOWNLOADER
}

/*
 * Declares two constants, WHITE and BLACK, with no fields or methods.
 */
package com.drarotro.enums;

public enum IndxThemes {
    WHITE,
    BLACK
}

/*
 * An empty class with no fields or methods.
 */
package com.drarotro.enums;

public class TagsLinks {
}

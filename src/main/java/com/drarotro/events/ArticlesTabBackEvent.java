/*
 * An empty class with no members or state.
 */
package com.drarotro.events;

public class ArticlesTabBackEvent {
}

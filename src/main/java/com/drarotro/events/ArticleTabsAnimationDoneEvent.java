/*
 * An empty class; instances carry no fields.
 */
package com.drarotro.events;

public class ArticleTabsAnimationDoneEvent {
}

/*
 * Has no fields, so each instance is identical to any other.
 */
package com.drarotro.events;

public class ArticleTabsShowTabsEvent {
}

/*
 * Four constants; name() returns these exact identifiers, such as "FEED_ID".
 */
package com.drarotro.enums;

public enum IntentFields {
    FEED_ID,
    ARTICLE_ID,
    NOTIFICATION_ID,
    ACTION_GOTO_ARTICLE
}

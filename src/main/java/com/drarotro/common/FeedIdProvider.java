/*
 * Declares a getter returning the current feed id string.
 */
package com.drarotro.common;

public interface FeedIdProvider {
    String getCurrentFeedId();

}

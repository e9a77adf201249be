package com.drarotro.events;

/**
 * Marks that the feed templates data has been updated
 */
public class UpdateFeedTemplatesDataEvent {
}

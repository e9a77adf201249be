package com.drarotro.events;

/**
 * Carries no data; the type alone is the signal that the feeds list changed.
 */
public class FeedsListChangedEvent {
}

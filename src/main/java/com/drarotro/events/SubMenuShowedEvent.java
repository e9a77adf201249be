package com.drarotro.events;

/**
 * fired to bus by navigators (to force FeedList and other lists to scroll up)
 */
public class SubMenuShowedEvent {
}

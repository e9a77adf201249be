package com.drarotro.events;

/**
 * Fired by QueryViews
 *
 */
public class UpdateQueryViewsEvent {
}

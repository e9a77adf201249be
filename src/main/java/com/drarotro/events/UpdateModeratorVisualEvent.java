package com.drarotro.events;

/**
 * Notifies the moderator views that they can be updated
 */
public class UpdateModeratorVisualEvent {
}

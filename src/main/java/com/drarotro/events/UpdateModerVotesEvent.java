package com.drarotro.events;

/**
 * Marks that the moderators data is actual
 */
public class UpdateModerVotesEvent {
}

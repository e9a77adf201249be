package com.drarotro.events;

/**
 * Fired by StartScreen to show settings in shell-activity
 */
public class ShowSettingsEvent {
}

package com.drarotro.events;

/**
 * Asks the shell to go back to the previous screen
 */
public class ShowPrevEvent {
}

/*
 * An empty marker event with no fields; the type itself is the signal.
 */
package com.drarotro.events;

public class YouTubeFullscreenStopEvent {
}

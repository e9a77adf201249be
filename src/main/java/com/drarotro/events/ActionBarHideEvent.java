/*
 * An empty class with no data; only its type tells it apart.
 */
package com.drarotro.events;

public class ActionBarHideEvent {
}

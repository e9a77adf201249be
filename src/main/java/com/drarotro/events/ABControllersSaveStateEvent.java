/*
 * An empty class; its instances carry nothing but their type.
 */
package com.drarotro.events;

public class ABControllersSaveStateEvent {
}

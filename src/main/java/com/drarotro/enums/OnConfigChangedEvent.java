/*
 * An empty class whose instances carry no data, only their type.
 */
package com.drarotro.enums;

public class OnConfigChangedEvent {
}

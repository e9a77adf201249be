/*
 * An empty class; instances hold no data.
 */
package com.drarotro.events;

public class GotReferrerEvent {
}

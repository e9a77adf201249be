/*
 * Holds one progressEnabled flag; it is false when never set.
 */
package com.drarotro.events;

public class ControlImageProgressUpdateEvent {
    private boolean progressEnabled;

    public boolean isProgressEnabled() {
        return progressEnabled;
    }

    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }
}

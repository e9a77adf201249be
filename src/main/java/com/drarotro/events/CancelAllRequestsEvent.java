/*
 * Holds a single flag for whether subscribers should be notified.
 */
package com.drarotro.events;

/**
 * CancelAllRequestsEvent
 * Cancel all requests
 */
public class CancelAllRequestsEvent {
    /**
     * Starts true, so a sender that never calls the setter gets true.
     */
    private boolean notifySubscribers = true;

    public boolean isNotifySubscribers() {
        return notifySubscribers;
    }

    public void setNotifySubscribers(boolean notifySubscribers) {
        this.notifySubscribers = notifySubscribers;
    }
}

/*
 * Carries one flag; a new event has visible false until set.
 */
package com.drarotro.events;

/**
 * Shows or hides the whole progress indicator.
 */
public class ProgressVisibilityControlEvent {
    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

/*
 * Carries one flag; a new event has edit false until it is set.
 */
package com.drarotro.events;

/**
 * Switches the navigator rows into or out of edit mode.
 */
public class NavigatorEditFeedsEvent {
    private boolean edit;

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}

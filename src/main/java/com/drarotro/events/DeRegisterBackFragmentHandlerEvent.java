/*
 * Holds one BackHandlerFragment reference, null until set. It has the same shape as
 * RegisterBackFragmentHandlerEvent.
 */
package com.drarotro.events;

import com.drarotro.common.BackHandlerFragment;

public class DeRegisterBackFragmentHandlerEvent {
    private BackHandlerFragment backHandlerFragment;

    public BackHandlerFragment getBackHandlerFragment() {
        return backHandlerFragment;
    }

    public void setBackHandlerFragment(BackHandlerFragment backHandlerFragment) {
        this.backHandlerFragment = backHandlerFragment;
    }
}

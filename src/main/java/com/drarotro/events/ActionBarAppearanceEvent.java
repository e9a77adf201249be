/*
 * Carries one flag, nowShowing, which is false until setNowShowing is called.
 */
package com.drarotro.events;

public class ActionBarAppearanceEvent {
    private boolean nowShowing;

    public boolean isNowShowing() {
        return nowShowing;
    }

    public void setNowShowing(boolean nowShowing) {
        this.nowShowing = nowShowing;
    }
}

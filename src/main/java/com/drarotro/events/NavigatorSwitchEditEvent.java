/*
 * Carries one NavigatorBottom.NavigatorEditModeListener, null until set. The setter stores the
 * given listener object itself, so the getter returns that same instance.
 */
package com.drarotro.events;

import com.drarotro.views.blocks.NavigatorBottom;

public class NavigatorSwitchEditEvent {
    private NavigatorBottom.NavigatorEditModeListener navigatorEditModeListener;

    public NavigatorBottom.NavigatorEditModeListener getNavigatorEditModeListener() {
        return navigatorEditModeListener;
    }

    public void setNavigatorEditModeListener(NavigatorBottom.NavigatorEditModeListener navigatorEditModeListener) {
        this.navigatorEditModeListener = navigatorEditModeListener;
    }
}

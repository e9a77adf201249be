package com.drarotro.events;

import com.drarotro.enums.MenuTypes;

/**
 * Fired by article block / source tab / bookmarks header to open shell-activity menu header
 *  feedId
 *  menuType
 */
public class ShowMenuEvent {
    /**
     * Both fields are null until set, so handlers need to check them.
     */
    private String feedId;
    private MenuTypes menuType;

    public MenuTypes getMenuType() {
        return menuType;
    }

    public void setMenuType(MenuTypes menuType) {
        this.menuType = menuType;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

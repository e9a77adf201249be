/*
 * Holds two flags, needUpdateFeeds and skipProgressBar, both false unless set. A default instance
 * therefore asks for neither an update nor skipping the progress bar.
 */
package com.drarotro.events;

public class NeedAllFreshFeedsEvent {
    private boolean needUpdateFeeds = false;
    private boolean skipProgressBar = false;

    public boolean isNeedUpdateFeeds() {
        return needUpdateFeeds;
    }

    public void setNeedUpdateFeeds(boolean needUpdateFeeds) {
        this.needUpdateFeeds = needUpdateFeeds;
    }

    public boolean isSkipProgressBar() {
        return skipProgressBar;
    }

    public void setSkipProgressBar(boolean skipProgressBar) {
        this.skipProgressBar = skipProgressBar;
    }
}

/*
 * Stand-in for the myTarget ad SDK's VideoSettings, which no registry serves: a section's default
 * close settings for its video banners.
 */
package ru.pelraro.android.mytarget.core.models;

public class VideoSettings {

    private boolean allowClose;
    private float allowCloseDelay;

    public boolean isAllowClose() {
        return allowClose;
    }

    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    public float getAllowCloseDelay() {
        return allowCloseDelay;
    }

    public void setAllowCloseDelay(float allowCloseDelay) {
        this.allowCloseDelay = allowCloseDelay;
    }
}

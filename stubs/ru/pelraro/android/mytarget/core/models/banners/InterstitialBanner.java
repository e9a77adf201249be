/*
 * Stand-in for the myTarget ad SDK's InterstitialBanner, which no registry serves: a fullscreen
 * image banner with portrait and landscape images.
 */
package ru.pelraro.android.mytarget.core.models.banners;

import java.util.List;

import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class InterstitialBanner extends Banner {

    private boolean allowClose;
    private String closeIcon;
    private List<ImageData> portraitImages;
    private List<ImageData> landscapeImages;

    public InterstitialBanner(String id, String type) {
        super(id, type);
    }

    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    public void setCloseIcon(String closeIcon) {
        this.closeIcon = closeIcon;
    }

    public void setPortraitImages(List<ImageData> portraitImages) {
        this.portraitImages = portraitImages;
    }

    public void setLandscapeImages(List<ImageData> landscapeImages) {
        this.landscapeImages = landscapeImages;
    }
}

/*
 * Stand-in for the myTarget ad SDK's NativePromoBanner, which no registry serves: the texts and
 * image of one native promo ad.
 */
package ru.pelraro.android.mytarget.nativeads.banners;

import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class NativePromoBanner {

    private final String title;
    private final String description;
    private final String domain;
    private final ImageData image;

    public NativePromoBanner(String title, String description, String domain, ImageData image) {
        this.title = title;
        this.description = description;
        this.domain = domain;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDomain() {
        return domain;
    }

    public ImageData getImage() {
        return image;
    }
}

/*
 * Stand-in for the myTarget ad SDK's NativeBanner, which no registry serves: a banner of a native
 * section.
 */
package ru.pelraro.android.mytarget.core.models.banners;

import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class NativeBanner extends Banner {

    private String title;
    private String description;
    private String disclaimer;
    private ImageData image;

    public NativeBanner(String id, String type) {
        super(id, type);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void setImage(ImageData image) {
        this.image = image;
    }
}

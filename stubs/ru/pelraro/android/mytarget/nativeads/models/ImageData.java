/*
 * Stand-in for the myTarget ad SDK's ImageData, which no registry serves: the address and size of
 * an ad image.
 */
package ru.pelraro.android.mytarget.nativeads.models;

public class ImageData {

    private final String url;
    private final int width;
    private final int height;

    public ImageData(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public ImageData(String url) {
        this(url, 0, 0);
    }

    public String getUrl() {
        return url;
    }
}

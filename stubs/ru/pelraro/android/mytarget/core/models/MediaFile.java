/*
 * Stand-in for the myTarget ad SDK's MediaFile, which no registry serves: one video file of a
 * video banner.
 */
package ru.pelraro.android.mytarget.core.models;

public class MediaFile {

    private final String src;
    private final int width;
    private final int height;
    private final int bitrate;

    public MediaFile(String src, int width, int height, int bitrate) {
        this.src = src;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }
}

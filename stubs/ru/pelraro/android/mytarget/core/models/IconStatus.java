/*
 * Stand-in for the myTarget ad SDK's IconStatus, which no registry serves: an appwall status value
 * with its icons.
 */
package ru.pelraro.android.mytarget.core.models;

public class IconStatus {

    private final String value;
    private String icon;
    private String iconHd;

    public IconStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconHd() {
        return iconHd;
    }

    public void setIconHd(String iconHd) {
        this.iconHd = iconHd;
    }
}

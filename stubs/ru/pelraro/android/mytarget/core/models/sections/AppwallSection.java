/*
 * Stand-in for the myTarget ad SDK's AppwallSection, which no registry serves: an appwall or
 * showcase section with its icon settings and icon statuses.
 */
package ru.pelraro.android.mytarget.core.models.sections;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.android.mytarget.core.enums.SectionTypes;
import ru.pelraro.android.mytarget.core.models.IconStatus;

public class AppwallSection extends Section {

    private final Map<String, IconStatus> iconStatuses = new LinkedHashMap<>();
    private String title;
    private String icon;
    private String iconHd;
    private String bubbleIcon;
    private String bubbleIconHd;
    private String labelIcon;
    private String labelIconHd;
    private String gotoAppIcon;
    private String gotoAppIconHd;
    private String itemHighlightIcon;

    public AppwallSection(String name, int index) {
        super(name, SectionTypes.APPWALL, index);
    }

    public void addIconStatus(IconStatus status) {
        iconStatuses.put(status.getValue(), status);
    }

    public IconStatus getIconStatus(String value) {
        return iconStatuses.get(value);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconHd(String iconHd) {
        this.iconHd = iconHd;
    }

    public void setBubbleIcon(String bubbleIcon) {
        this.bubbleIcon = bubbleIcon;
    }

    public String getBubbleIconHd() {
        return bubbleIconHd;
    }

    public void setBubbleIconHd(String bubbleIconHd) {
        this.bubbleIconHd = bubbleIconHd;
    }

    public void setLabelIcon(String labelIcon) {
        this.labelIcon = labelIcon;
    }

    public String getLabelIconHd() {
        return labelIconHd;
    }

    public void setLabelIconHd(String labelIconHd) {
        this.labelIconHd = labelIconHd;
    }

    public void setGotoAppIcon(String gotoAppIcon) {
        this.gotoAppIcon = gotoAppIcon;
    }

    public String getGotoAppIconHd() {
        return gotoAppIconHd;
    }

    public void setGotoAppIconHd(String gotoAppIconHd) {
        this.gotoAppIconHd = gotoAppIconHd;
    }

    public String getItemHighlightIcon() {
        return itemHighlightIcon;
    }

    public void setItemHighlightIcon(String itemHighlightIcon) {
        this.itemHighlightIcon = itemHighlightIcon;
    }
}

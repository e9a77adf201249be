/*
 * Stand-in for the myTarget ad SDK's ShowcaseBanner, which no registry serves: an app entry of an
 * appwall or showcase section.
 */
package ru.pelraro.android.mytarget.core.models.banners;

import ru.pelraro.android.mytarget.nativeads.models.ImageData;

public class ShowcaseBanner extends Banner {

    private boolean hasNotification;
    private boolean banner;
    private String bubbleId;
    private boolean requireCategoryHighlight;
    private ImageData icon;
    private boolean itemHighlight;
    private boolean main;
    private int mrgsId;
    private int votes;
    private float rating;
    private boolean requireWifi;
    private String title;
    private String description;
    private String labelType;
    private String status;
    private String paidType;
    private boolean subItem;
    private int coins;
    private ImageData coinsIcon;
    private int coinsIconBgColor;
    private int coinsIconTextColor;
    private ImageData bubbleIcon;
    private ImageData gotoAppIcon;
    private ImageData labelIcon;
    private ImageData statusIcon;
    private ImageData itemHighlightIcon;

    public ShowcaseBanner(String id, String type) {
        super(id, type);
    }

    public void setHasNotification(boolean hasNotification) {
        this.hasNotification = hasNotification;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    public String getBubbleId() {
        return bubbleId;
    }

    public void setBubbleId(String bubbleId) {
        this.bubbleId = bubbleId;
    }

    public void setRequireCategoryHighlight(boolean requireCategoryHighlight) {
        this.requireCategoryHighlight = requireCategoryHighlight;
    }

    public void setIcon(ImageData icon) {
        this.icon = icon;
    }

    public boolean isItemHighlight() {
        return itemHighlight;
    }

    public void setItemHighlight(boolean itemHighlight) {
        this.itemHighlight = itemHighlight;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public void setMrgsId(int mrgsId) {
        this.mrgsId = mrgsId;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setRequireWifi(boolean requireWifi) {
        this.requireWifi = requireWifi;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPaidType(String paidType) {
        this.paidType = paidType;
    }

    public void setSubItem(boolean subItem) {
        this.subItem = subItem;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public void setCoinsIcon(ImageData coinsIcon) {
        this.coinsIcon = coinsIcon;
    }

    public void setCoinsIconBgColor(int coinsIconBgColor) {
        this.coinsIconBgColor = coinsIconBgColor;
    }

    public void setCoinsIconTextColor(int coinsIconTextColor) {
        this.coinsIconTextColor = coinsIconTextColor;
    }

    public void setBubbleIcon(ImageData bubbleIcon) {
        this.bubbleIcon = bubbleIcon;
    }

    public void setGotoAppIcon(ImageData gotoAppIcon) {
        this.gotoAppIcon = gotoAppIcon;
    }

    public void setLabelIcon(ImageData labelIcon) {
        this.labelIcon = labelIcon;
    }

    public void setStatusIcon(ImageData statusIcon) {
        this.statusIcon = statusIcon;
    }

    public void setItemHighlightIcon(ImageData itemHighlightIcon) {
        this.itemHighlightIcon = itemHighlightIcon;
    }
}

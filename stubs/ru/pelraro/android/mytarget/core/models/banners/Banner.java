/*
 * Stand-in for the myTarget ad SDK's Banner, which no registry serves: the fields ResponseParser
 * fills in on every kind of banner.
 */
package ru.pelraro.android.mytarget.core.models.banners;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.mytarget.core.models.Statistic;

public abstract class Banner {

    private final String id;
    private final String type;
    private final List<Statistic> statistics = new ArrayList<>();
    private String bundleId;
    private boolean appInstalled;
    private String trackingLink;
    private String finalLink;
    private int timeout;
    private String urlScheme;
    private int width;
    private int height;
    private String ageRestrictions;
    private String navigationType;
    private String ctaText;
    private String advertisingLabel;

    protected Banner(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void addStatistic(Statistic statistic) {
        statistics.add(statistic);
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setAppInstalled(boolean appInstalled) {
        this.appInstalled = appInstalled;
    }

    public void setTrackingLink(String trackingLink) {
        this.trackingLink = trackingLink;
    }

    public void setFinalLink(String finalLink) {
        this.finalLink = finalLink;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setAgeRestrictions(String ageRestrictions) {
        this.ageRestrictions = ageRestrictions;
    }

    public void setNavigationType(String navigationType) {
        this.navigationType = navigationType;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public void setAdvertisingLabel(String advertisingLabel) {
        this.advertisingLabel = advertisingLabel;
    }
}

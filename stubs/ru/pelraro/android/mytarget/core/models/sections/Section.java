/*
 * Stand-in for the myTarget ad SDK's Section, which no registry serves: a named part of an ad
 * response holding banners by id.
 */
package ru.pelraro.android.mytarget.core.models.sections;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.android.mytarget.core.models.banners.Banner;

public abstract class Section {

    private final String name;
    private final String type;
    private final int index;
    private final Map<String, Banner> banners = new LinkedHashMap<>();
    private String advertisingLabel;
    private String debugUrl;

    protected Section(String name, String type, int index) {
        this.name = name;
        this.type = type;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getAdvertisingLabel() {
        return advertisingLabel;
    }

    public void setAdvertisingLabel(String advertisingLabel) {
        this.advertisingLabel = advertisingLabel;
    }

    public void setDebugUrl(String debugUrl) {
        this.debugUrl = debugUrl;
    }

    public Banner getBanner(String id) {
        return banners.get(id);
    }

    public void addBanner(Banner banner) {
        banners.put(banner.getId(), banner);
    }

    public int getBannersCount() {
        return banners.size();
    }
}

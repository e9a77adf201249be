/*
 * Stand-in for the myTarget ad SDK's TeaserBanner, which no registry serves: a banner of a teaser
 * section. It carries the same fields as a promo banner (title, texts, rating, icon, image).
 */
package ru.pelraro.android.mytarget.core.models.banners;

public class TeaserBanner extends PromoBanner {

    public TeaserBanner(String id, String type) {
        super(id, type);
    }
}

/*
 * Mutable data holder for one feed row. It carries the row type, the article render type, an
 * optional native ad, an optional title model, the feed id and an extended flag, plus a list of
 * articles and a nested list of id strings. Only setters change the single-value fields. The two
 * lists are created once and handed out directly.
 */
package com.drarotro.views.fragments.feed;

import com.drarotro.enums.TypeArticle;
import com.drarotro.enums.TypeFeed;
import com.drarotro.models.ArticleModel;

import java.util.LinkedList;
import java.util.List;

import ru.pelraro.android.mytarget.nativeads.NativePromoAd;

public class FeedRenderItemModel {
    private NativePromoAd nativePromoAd;
    private FeedRenderItemTitleModel feedRenderItemTitleModel;
    private TypeFeed typeFeed;
    private TypeArticle typeArticle;
    private boolean extended = false;

    private String feedId;

    /**
     * Both lists are final and their getters return them directly, so callers fill and clear them
     * in place rather than replacing them.
     */
    private final List<ArticleModel> articleModels = new LinkedList<ArticleModel>();
    /**
     * The outer list holds one inner list of id strings per entry.
     */
    private final LinkedList<LinkedList<String>> articleTabsIds = new LinkedList<LinkedList<String>>();

    public List<ArticleModel> getArticleModels() {
        return articleModels;
    }
    public FeedRenderItemTitleModel getFeedRenderItemTitleModel() {
        return feedRenderItemTitleModel;
    }

    public void setFeedRenderItemTitleModel(FeedRenderItemTitleModel feedRenderItemTitleModel) {
        this.feedRenderItemTitleModel = feedRenderItemTitleModel;
    }

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public TypeFeed getTypeFeed() {
        return typeFeed;
    }

    public void setTypeFeed(TypeFeed typeFeed) {
        this.typeFeed = typeFeed;
    }

    public TypeArticle getTypeArticle() {
        return typeArticle;
    }

    public void setTypeArticle(TypeArticle typeArticle) {
        this.typeArticle = typeArticle;
    }

    public LinkedList<LinkedList<String>> getArticleTabsIds() {
        return articleTabsIds;
    }

    public NativePromoAd getNativePromoAd() {
        return nativePromoAd;
    }

    public void setNativePromoAd(NativePromoAd nativePromoAd) {
        this.nativePromoAd = nativePromoAd;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}

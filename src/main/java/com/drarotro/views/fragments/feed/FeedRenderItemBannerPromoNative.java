/*
 * Feed row that shows a native promo ad from the imported ads library. The constructor inflates a
 * layout containing a banner container. setModel takes the ad from the model and rebuilds the row.
 * If an ad is present, a content-stream view is built for it through NativeViewsFactory, its
 * images are loaded, the ad is registered with that view, and the view is added at full width. If
 * there is no ad, the whole row is hidden.
 */
package com.drarotro.views.fragments.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.drarotro.R;
import com.drarotro.common.Logger;
import com.drarotro.views.customs.MyImageView;

import ru.pelraro.android.mytarget.nativeads.NativePromoAd;
import ru.pelraro.android.mytarget.nativeads.banners.NativePromoBanner;
import ru.pelraro.android.mytarget.nativeads.factories.NativeViewsFactory;
import ru.pelraro.android.mytarget.nativeads.views.ContentStreamAdView;

public class FeedRenderItemBannerPromoNative extends LinearLayout {
    /**
     * The ad from the most recent model; it may be null, and renderModel then hides the row.
     */
    NativePromoAd nativePromoAd;
    LinearLayout feedItemBannerContainer;


    String feedId;
    LinearLayout feedItemFriendsContainer;
    MyImageView feedItemFriendsImage;

    public FeedRenderItemBannerPromoNative(Context context) {
        super(context);
        initControl();
    }

    /**
     * Inflates with attachToRoot set to true, so the layout's views become children of this
     * LinearLayout and findViewById can find the container.
     */
    public void initControl() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.feed_renderer_item_banner_promo_native, this, true);
        feedItemBannerContainer = (LinearLayout) findViewById(R.id.feedItemBannerContainer);
    }

    public void setModel(FeedRenderItemModel feedRenderItemModel, String feedId) {
        this.nativePromoAd = feedRenderItemModel.getNativePromoAd();
        this.feedId = feedId;
        renderModel();
    }

    public void renderModel() {
        // Clearing first matters because rows are recycled: without it, the ad view from an
        // earlier bind would remain next to the new one.
        feedItemBannerContainer.removeAllViews();
        if (nativePromoAd != null) {
            // Visibility is set back to VISIBLE because a recycled row may have been set to GONE
            // by an earlier bind that had no ad.
            this.setVisibility(VISIBLE);
            NativePromoBanner banner = nativePromoAd.getBanner();
            Logger.log("bonnaer onLoad banner=" + banner.getDomain());
            Logger.log("bonnaer onLoad banner=" + banner.getDescription());
            ContentStreamAdView contentStreamAdView;
            contentStreamAdView = NativeViewsFactory.getContentStreamView(nativePromoAd, this.getContext());
            contentStreamAdView.loadImages();
            // The ad is registered with the exact view it is shown in, after its images have been
            // requested.
            nativePromoAd.registerView(contentStreamAdView);
            Logger.log("bonnaer holder addView");
            // The ad view fills the container's width and takes only the height its content needs.
            feedItemBannerContainer.addView(contentStreamAdView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        else{
            this.setVisibility(GONE);
        }
    }


}

/*
 * Stand-in for the myTarget ad SDK's NativeViewsFactory, which no registry serves: builds the view
 * for a loaded native promo ad.
 */
package ru.pelraro.android.mytarget.nativeads.factories;

import android.content.Context;

import ru.pelraro.android.mytarget.nativeads.NativePromoAd;
import ru.pelraro.android.mytarget.nativeads.views.ContentStreamAdView;

public class NativeViewsFactory {

    private NativeViewsFactory() {
    }

    public static ContentStreamAdView getContentStreamView(NativePromoAd ad, Context context) {
        return new ContentStreamAdView(context, ad.getBanner());
    }
}

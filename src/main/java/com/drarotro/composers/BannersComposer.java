/*
 * Keeps a small stack of preloaded native promo ads. populateBanners starts one background load
 * per missing slot, each successful load pushes its ad, and getBanner pops the most recent ad
 * while asking for a refill. init must supply the Context first, since every ad is created with
 * it; in offline mode no loads start.
 */
package com.drarotro.composers;

import android.content.Context;

import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;

import java.util.Stack;

import ru.pelraro.android.mytarget.nativeads.NativePromoAd;
import ru.pelraro.android.mytarget.nativeads.banners.NativePromoBanner;

public class BannersComposer {
    private static BannersComposer instance;
    private final Stack<NativePromoAd> nativePromoAds = new Stack<>();

    private Context context;

    private static final int SLOT_ID = 14614;

    /**
     * Target number of preloaded ads.
     */
    int stackSize = 3;

    private BannersComposer() {

    }

    public static BannersComposer getInstance() {

        if (instance == null)
            instance = new BannersComposer();

        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }


    public synchronized void populateBanners() {

        if (!SettingsProvider.getInstance().isOffLineMode()) {
            // Loads still in flight are not counted, so two calls before any ad arrives each start
            // stackSize loads and the stack can grow past the target. With an empty stack and
            // stackSize 3, needToLoad is 3.
            int needToLoad = stackSize - nativePromoAds.size();
            Logger.log("bonnaer needToLoad=" + needToLoad);

            if (needToLoad > 0) {
                for (int i = 0; i < needToLoad; i++) {
                    Logger.log("bonnaer doload i=" + i);
                    loadNativePromoAdInBackground();
                }
            } else
                Logger.log("bonnaer nativePromoAds.size() =" + nativePromoAds.size() + " is enought");
        }
    }

    private synchronized void pushToBannersStack(NativePromoAd nativePromoAd) {
        nativePromoAds.push(nativePromoAd);
    }

    public NativePromoAd getBanner() {
        Logger.log("bonnaer");

        NativePromoAd nativePromoAd;
        if (nativePromoAds.size() > 0) {
            Logger.log("bonnaer have banner!");
            // The refill runs before the pop, so the slot being taken is not yet missing. With 3
            // cached nothing loads now; with 1 cached, 2 loads start and the pop leaves the stack
            // empty until they arrive.
            populateBanners();
            nativePromoAd = nativePromoAds.pop();

        } else {
            Logger.log("bonnaer no banner ((");
            populateBanners();
            // An empty stack gives null, which callers must handle; the loads started here serve
            // later calls.
            nativePromoAd = null;
        }

        return nativePromoAd;
    }

    public void loadNativePromoAdInBackground() {
        Logger.log("bonnaer");

        NativePromoAd nativePromoAd = new NativePromoAd(SLOT_ID, context);
        nativePromoAd.setListener(new NativePromoAd.NativePromoAdListener() {
            @Override
            public void onLoad(NativePromoAd ad) {

                NativePromoBanner bannerAd = ad.getBanner();

                Logger.log("bonnaer onLoad banner=" + bannerAd.getDomain());
                Logger.log("bonnaer onLoad banner=" + bannerAd.getDescription());

                // Only successful loads reach the stack; onNoAd just logs, so a failed slot is
                // retried on the next populate.
                pushToBannersStack(ad);

            }

            @Override
            public void onNoAd(String reason, NativePromoAd ad) {
                Logger.log("bonnaer onNoAd reason=" + reason);
            }

            @Override
            public void onClick(NativePromoAd ad) {
                Logger.log("bonnaer onClick ad=" + ad);
            }
        });
        nativePromoAd.setAutoLoadImages(false);
        nativePromoAd.load();
    }
}

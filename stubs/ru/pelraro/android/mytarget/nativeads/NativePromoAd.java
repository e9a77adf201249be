/*
 * Stand-in for the myTarget ad SDK's NativePromoAd, which no registry serves: no ad server is
 * asked; load() answers on the main thread with a banner only when one was queued beforehand with
 * queueBanner, and with "no ad" otherwise.
 */
package ru.pelraro.android.mytarget.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.Queue;

import ru.pelraro.android.mytarget.nativeads.banners.NativePromoBanner;

public class NativePromoAd {

    public interface NativePromoAdListener {
        void onLoad(NativePromoAd ad);

        void onNoAd(String reason, NativePromoAd ad);

        void onClick(NativePromoAd ad);
    }

    private static final Queue<NativePromoBanner> queuedBanners = new LinkedList<>();

    private final int slotId;
    private NativePromoAdListener listener;
    private boolean autoLoadImages = true;
    private NativePromoBanner banner;

    public NativePromoAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    /** Queues a banner; each later load() of any ad delivers the oldest queued one. */
    public static void queueBanner(NativePromoBanner banner) {
        synchronized (queuedBanners) {
            queuedBanners.add(banner);
        }
    }

    public void setListener(NativePromoAdListener listener) {
        this.listener = listener;
    }

    public void setAutoLoadImages(boolean autoLoadImages) {
        this.autoLoadImages = autoLoadImages;
    }

    public NativePromoBanner getBanner() {
        return banner;
    }

    public void load() {
        final NativePromoBanner next;
        synchronized (queuedBanners) {
            next = queuedBanners.poll();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (next == null) {
                    if (listener != null) {
                        listener.onNoAd("No ad for slot " + slotId, NativePromoAd.this);
                    }
                    return;
                }
                banner = next;
                if (autoLoadImages && next.getImage() != null) {
                    ImageLoader.getInstance().loadImage(next.getImage().getUrl(), null);
                }
                if (listener != null) {
                    listener.onLoad(NativePromoAd.this);
                }
            }
        });
    }

    /** Clicks on the view are reported to the listener's onClick. */
    public void registerView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(NativePromoAd.this);
                }
            }
        });
    }
}

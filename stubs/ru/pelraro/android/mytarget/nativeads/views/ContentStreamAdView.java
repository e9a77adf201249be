/*
 * Stand-in for the myTarget ad SDK's ContentStreamAdView, which no registry serves: a plain
 * vertical layout showing a native promo banner's image, title, description and domain.
 */
package ru.pelraro.android.mytarget.nativeads.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ru.pelraro.android.mytarget.nativeads.banners.NativePromoBanner;

public class ContentStreamAdView extends LinearLayout {

    private final NativePromoBanner banner;
    private final ImageView imageView;

    public ContentStreamAdView(Context context, NativePromoBanner banner) {
        super(context);
        this.banner = banner;
        setOrientation(VERTICAL);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addText(banner.getTitle());
        addText(banner.getDescription());
        addText(banner.getDomain());
    }

    private void addText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void loadImages() {
        if (banner.getImage() != null) {
            ImageLoader.getInstance().displayImage(banner.getImage().getUrl(), imageView);
        }
    }
}

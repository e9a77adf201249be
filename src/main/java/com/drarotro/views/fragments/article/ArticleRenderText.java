/*
 * A single RecyclerView row view whose child views depend on the item type passed to the
 * constructor. initControl builds a TextView for text types, a gallery view for GALLERY, and no
 * child for the ad and spacer types. setArticleViewItemModel switches on the same type to fill the
 * child. It therefore needs a model of the matching type: a text renderer bound to a gallery model
 * would find no gallery child.
 */
package com.drarotro.views.fragments.article;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarotro.common.CustomLinkMovementMethod;
import com.drarotro.common.LinksSpanableHelper;
import com.drarotro.common.MyHtmlTagHandler;
import com.drarotro.composers.ArticlesComposer;

import ru.pelraro.android.mytarget.nativeads.NativePromoAd;
import ru.pelraro.android.mytarget.nativeads.factories.NativeViewsFactory;
import ru.pelraro.android.mytarget.nativeads.views.ContentStreamAdView;

/**
 * Row for the text-like article items, fixed to one item type when created: paragraphs, headings
 * and lists as HTML with in-app links, a gallery teaser, a native ad, or an empty spacer
 * (RASPORKA, BROWSER_GAP) of the item's height.
 */
public class ArticleRenderText extends FrameLayout {

    /**
     * Body text size in sp. H1 headings use a larger size and a bold face.
     */
    private static final int TEXT_SIZE_SP = 17;
    private static final int H1_TEXT_SIZE_SP = 21;

    /**
     * Fixed for the life of the view and deciding which child exists, so a recycled row must only
     * be rebound to items of this same type.
     */
    private final ArticleViewItemModel.Type type;
    /**
     * Null for the GALLERY, BANNER_NATIVE, RASPORKA and BROWSER_GAP types.
     */
    private TextView articleRenderTextView;
    /**
     * Non-null only for the GALLERY type.
     */
    private ArticleRenderGallery articleRenderGallery;

    public ArticleRenderText(Context context, ArticleViewItemModel.Type type) {
        super(context);
        this.type = type;
        // RecyclerView layout params, because the view is created in code as a list row and not
        // inflated.
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        initControl();
    }

    public void initControl() {
        switch (type) {
            case GALLERY:
                articleRenderGallery = new ArticleRenderGallery(getContext());
                addView(articleRenderGallery, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                break;
            case BANNER_NATIVE:
            // Ad rows get their child per binding in renderBanner. Spacer rows never have a child,
            // only a minimum height.
            case RASPORKA:
            case BROWSER_GAP:
                break;
            default:
                articleRenderTextView = new TextView(getContext());
                // Extra 0 px plus a 1.2 multiplier: at 17 sp, each line takes about 20.4 sp.
                articleRenderTextView.setLineSpacing(0, 1.2f);
                if (type == ArticleViewItemModel.Type.H1_TEXT) {
                    articleRenderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, H1_TEXT_SIZE_SP);
                    articleRenderTextView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    articleRenderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
                }
                // Without a movement method, link spans in the text would not react to taps.
                articleRenderTextView.setMovementMethod(CustomLinkMovementMethod.getInstance());
                addView(articleRenderTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                break;
        }
    }

    public void setArticleViewItemModel(ArticleViewItemModel articleViewItemModel) {
        switch (type) {
            case GALLERY:
                articleRenderGallery.setArticleViewItemModel(articleViewItemModel);
                break;
            case BANNER_NATIVE:
                renderBanner(articleViewItemModel.getNativePromoAd());
                break;
            case RASPORKA:
                // Only a minimum height is set, so the empty spacer row is exactly that tall. For
                // example, a height of 48 gives a 48 px blank row.
                setMinimumHeight(articleViewItemModel.getResporkaHeight());
                break;
            case BROWSER_GAP:
                setMinimumHeight(articleViewItemModel.getGapHeight());
                break;
            default:
                renderText(articleViewItemModel);
                break;
        }
    }

    private void renderText(ArticleViewItemModel articleViewItemModel) {
        String text = articleViewItemModel.getText();
        // A null text clears the view, so a recycled row does not keep the previous item's text.
        if (text == null) {
            articleRenderTextView.setText("");
        } else {
            // MyHtmlTagHandler handles the tags that Html.fromHtml does not handle itself. The
            // result is wrapped in a new Spannable so that its spans can be changed.
            Spannable spannable = Spannable.Factory.getInstance()
                    .newSpannable(Html.fromHtml(text, null, new MyHtmlTagHandler()));
            // Links carry the article's URL, so a link to the same site opens as an article.
            String articleUrl = ArticlesComposer.getInstance()
                    .getArticle(articleViewItemModel.getArticleId(), "ArticleRenderText").getUrl();
            new LinksSpanableHelper(spannable, articleUrl);
            articleRenderTextView.setText(spannable);
        }
    }

    private void renderBanner(NativePromoAd nativePromoAd) {
        // A recycled row drops the ad of its earlier binding first.
        removeAllViews();
        // A null ad leaves the row empty after the earlier removeAllViews.
        if (nativePromoAd != null) {
            ContentStreamAdView contentStreamAdView = NativeViewsFactory.getContentStreamView(nativePromoAd, getContext());
            // The images are requested and the ad view is registered with the ad before the view
            // is added to the row.
            contentStreamAdView.loadImages();
            nativePromoAd.registerView(contentStreamAdView);
            addView(contentStreamAdView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }
}

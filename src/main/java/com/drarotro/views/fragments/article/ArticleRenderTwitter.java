/*
 * A padded vertical row view: an author line (avatar and bold name), the tweet text, and a
 * picture. Two ImageLoaderHelper instances, one per image view, load the picture and the avatar
 * independently. Each binding stores the model and the image id so that the picture's click
 * listener can build a ShowImageViewerEvent. clearAll cancels both pending image loads when the
 * row is recycled.
 */
package com.drarotro.views.fragments.article;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.common.Helper;
import com.drarotro.common.ImageLoaderHelper;
import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.events.ShowImageViewerEvent;
import com.drarotro.models.ArticleModel;
import com.drarotro.views.customs.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

/**
 * Embedded tweet: the author's avatar and name, the tweet text and its picture, if any; a tap on
 * the picture opens the image viewer over the article.
 */
public class ArticleRenderTwitter extends LinearLayout implements Clearable {

    private static final int AVATAR_SIZE_DP = 40;
    private static final int TEXT_SIZE_SP = 16;

    private MyImageView articleRenderTwitterAuthorImage;
    private TextView articleRenderTwitterAuthor;
    private TextView articleRenderTwitterText;
    private MyImageView articleRenderTwitterImage;
    /**
     * Used only for the tweet picture. A separate helper for the avatar keeps the two loads from
     * replacing each other's model.
     */
    private ImageLoaderHelper imageLoaderHelper;
    private ImageLoaderHelper authorImageLoaderHelper;
    /**
     * Kept from the last binding for the picture's click listener. clearAll sets it to null.
     */
    private ArticleViewItemModel articleViewItemModel;
    /**
     * The picture's id, kept so a later tap can name the image to show.
     */
    private String imageId;

    public ArticleRenderTwitter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        // 16 dp on all four sides of the row.
        int padding = Helper.pxFromDp(16, context);
        setPadding(padding, padding, padding, padding);
        initControl();
    }

    public void initControl() {
        Context context = getContext();
        int avatarSize = Helper.pxFromDp(AVATAR_SIZE_DP, context);
        int gap = Helper.pxFromDp(8, context);

        LinearLayout authorRow = new LinearLayout(context);
        authorRow.setOrientation(HORIZONTAL);
        authorRow.setGravity(Gravity.CENTER_VERTICAL);
        articleRenderTwitterAuthorImage = new MyImageView(context, true);
        articleRenderTwitterAuthorImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        authorRow.addView(articleRenderTwitterAuthorImage, new LayoutParams(avatarSize, avatarSize));
        articleRenderTwitterAuthor = new TextView(context);
        articleRenderTwitterAuthor.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams authorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        authorParams.leftMargin = gap;
        authorRow.addView(articleRenderTwitterAuthor, authorParams);
        addView(authorRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        articleRenderTwitterText = new TextView(context);
        articleRenderTwitterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = gap;
        addView(articleRenderTwitterText, textParams);

        articleRenderTwitterImage = new MyImageView(context, false);
        articleRenderTwitterImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With FIT_CENTER and a wrapping height, the view takes the height that matches the
        // picture's aspect ratio.
        articleRenderTwitterImage.setAdjustViewBounds(true);
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        imageParams.topMargin = gap;
        addView(articleRenderTwitterImage, imageParams);

        imageLoaderHelper = new ImageLoaderHelper();
        authorImageLoaderHelper = new ImageLoaderHelper();

        articleRenderTwitterImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleViewItemModel.getArticleId(), "ArticleRenderTwitter");
                // Before the article's JSON has been rendered, a tap on the picture does nothing.
                if (articleModel.isPresentedJsonRendered()) {
                    // Filled before the event is posted, so the cache is ready when the viewer
                    // handles it.
                    imageLoaderHelper.populateTransitionDrawableCache();

                    ShowImageViewerEvent showImageViewerEvent = new ShowImageViewerEvent();
                    showImageViewerEvent.setArticleId(articleViewItemModel.getArticleId());
                    showImageViewerEvent.setFeedId(articleViewItemModel.getFeedId());
                    showImageViewerEvent.setImageId(imageId);
                    showImageViewerEvent.setOverArticle(true);
                    EventBus.getDefault().post(showImageViewerEvent);
                }
            }
        });
    }

    public void setArticleViewItemModel(ArticleViewItemModel articleViewItemModel) {
        this.articleViewItemModel = articleViewItemModel;
        // A null id here still reaches setModel below, but no load is started for it.
        imageId = articleViewItemModel.getImageId();
        String authorImageId = articleViewItemModel.getAuthorImageId();

        articleRenderTwitterAuthor.setText(articleViewItemModel.getAuthor());
        String body = articleViewItemModel.getTwitterBody();
        // A null body shows empty text instead of keeping the text of an earlier binding.
        articleRenderTwitterText.setText(body == null ? "" : Html.fromHtml(body));

        articleRenderTwitterImage.setDontScaleLimit(200);
        // A null image id hides the picture, and a null author image id the avatar.
        imageLoaderHelper.setModel(imageId, ImageUrlsProvider.getBigImage(imageId), false, false,
                articleRenderTwitterImage, null, null);
        // The picture is first served from the cache and then loaded. The avatar is only loaded.
        if (imageId != null) {
            imageLoaderHelper.loadFromCache();
            imageLoaderHelper.loadImage();
        }

        authorImageLoaderHelper.setModel(authorImageId, ImageUrlsProvider.getSmallImage(authorImageId), false, false,
                articleRenderTwitterAuthorImage, null, null);
        if (authorImageId != null) {
            authorImageLoaderHelper.loadImage();
        }
    }

    @Override
    public void clearAll() {
        // A recycled row must not receive images still loading for the item it showed before.
        ImageLoader.getInstance().cancelDisplayTask(articleRenderTwitterImage);
        ImageLoader.getInstance().cancelDisplayTask(articleRenderTwitterAuthorImage);
        articleViewItemModel = null;
    }
}

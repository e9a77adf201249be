/*
 * Shows an image or GIF block of an article. setArticleViewItemModel resets the image's offset and
 * picks a URL from the id and the item type. It then passes that URL, with the image view, a
 * loading-handler view and this layout, to an ImageLoaderHelper, which reads its cache and then
 * loads. A tap on the layout opens the image viewer over the article once the article is rendered
 * and the id names a real image. clearAll cancels the pending display and drops the model, and
 * setCurrentOffcet shifts the image by half the scroll offset.
 */
package com.drarotro.views.fragments.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarotro.R;
import com.drarotro.common.ChangeableOfcet;
import com.drarotro.common.ImageLoaderHelper;
import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.common.Logger;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.ImagesComposer;
import com.drarotro.events.ShowImageViewerEvent;
import com.drarotro.models.ArticleModel;
import com.drarotro.views.blocks.ImageLoaderHandler;
import com.drarotro.views.customs.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class ArticleRenderImage extends RelativeLayout implements Clearable, ChangeableOfcet {

    private final Context context;
    MyImageView imageView;
    String imageId;
    private String imgUrl;
    private ArticleViewItemModel articleViewItemModel;
    /**
     * Starts false and is set on each bind that has a real image id; it is passed to the helper as
     * its GIF flag.
     */
    private boolean gif;
    private ImageLoaderHelper imageLoaderHelper;
    private ImageLoaderHandler articleRenderImageHandler;

    public ArticleRenderImage(Context context) {
        super(context);
        this.context = context;
        initControl();
    }

    /**
     * Both constructors run initControl, so a block built in code or from XML attributes is wired
     * the same way.
     */
    public ArticleRenderImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initControl();
    }

    public void initControl() {
        Logger.log("jkpaasd image new");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.article_render_image, this, true);
        imageView = (MyImageView) findViewById(R.id.articleRenderImage);
        articleRenderImageHandler = (ImageLoaderHandler) findViewById(R.id.articleRenderImageHandler);

        imageLoaderHelper = new ImageLoaderHelper();

        // The listener sits on the whole layout, not only on the image view.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger.log("hoata mainItemContainer==null onClick");

                ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleViewItemModel.getArticleId(), "ArticleRenderImage");
                if (articleModel.isPresentedJsonRendered()) {
                    // Taps on a missing or placeholder image do nothing.
                    if (imageId != null && !imageId.equals(ImagesComposer.EMPTY_IMAGE_ID)) {

                        imageLoaderHelper.populateTransitionDrawableCache();

                        ShowImageViewerEvent showImageViewerEvent = new ShowImageViewerEvent();
                        showImageViewerEvent.setArticleId(articleViewItemModel.getArticleId());
                        showImageViewerEvent.setFeedId(articleViewItemModel.getFeedId());
                        showImageViewerEvent.setImageId(imageId);
                        showImageViewerEvent.setOverArticle(true);
                        EventBus.getDefault().post(showImageViewerEvent);

                    }
                }
            }
        });
    }

    public ArticleViewItemModel getArticleViewItemModel() {
        return articleViewItemModel;
    }

    public void setArticleViewItemModel(ArticleViewItemModel articleViewItemModel) {
        this.articleViewItemModel = articleViewItemModel;
        imageId = articleViewItemModel.getImageId();


        // A reused view may still carry a shift from setCurrentOffcet, so each bind starts from
        // zero.
        imageView.setTranslationY(0);
        imageView.setDontScaleLimit(200);

        // The item at position 0 skips the animation; every other position animates.
        if (articleViewItemModel.getPosition()==0) {
            imageView.setSkipAnimation(true);
        } else {
            imageView.setSkipAnimation(false);
        }


        // A null id falls back to the empty image, and the click handler then ignores the tap.
        if (imageId != null) {

            if (imageId.equals(ImagesComposer.EMPTY_IMAGE_ID)) {
                imgUrl = ImageUrlsProvider.getEmptyImage();
            } else {
                // For a real id, the type picks the URL: a GIF item gets the GIF URL and gif true,
                // and any other type gets the big-image URL and gif false.
                if (articleViewItemModel.getType()==ArticleViewItemModel.Type.GIF) {
                    imgUrl = ImageUrlsProvider.getGifImage(imageId);
                    gif = true;
                } else {
                    imgUrl = ImageUrlsProvider.getBigImage(imageId);
                    gif = false;
                }
            }
        } else {
            imgUrl = ImageUrlsProvider.getEmptyImage();
        }

        Logger.log("topapage imageLoaderHelper setModel");
        // This layout itself is passed as the holder.
        imageLoaderHelper.setModel(imageId, imgUrl, gif, false, imageView, articleRenderImageHandler, this);
        imageLoaderHelper.loadFromCache();
        imageLoaderHelper.loadImage();

    }


    @Override
    public void clearAll() {
        Logger.log("lifecycle aoptna");
        if (imageView != null) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
        }

        articleViewItemModel = null;
    }

    @Override
    public void setCurrentOffcet(int offect, int toolBarHeight) {
        // An offset of 300 moves the image by 150 pixels, half the scroll distance.
        imageView.setTranslationY(offect / 2);
    }

    public ImageLoaderHelper getImageLoaderHelper() {
        return imageLoaderHelper;
    }
}

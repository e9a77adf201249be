/*
 * Shows an Instagram-style post inside an article: the author name, a description, a large image
 * and a small author image. Each image has its own ImageLoaderHelper. The main helper gets a
 * loading-handler view and a holder and reads its cache before loading, while the author helper
 * gets neither and only loads. Tapping the main image opens the image viewer over the article once
 * the article is rendered. clearAll cancels both images' pending displays and drops the model, so
 * setArticleViewItemModel must run again before the next tap.
 */
package com.drarotro.views.fragments.article;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.ImageLoaderHelper;
import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.common.Logger;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.events.ShowImageViewerEvent;
import com.drarotro.models.ArticleModel;
import com.drarotro.views.blocks.ImageLoaderHandler;
import com.drarotro.views.customs.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class ArticleRenderInstagram extends FrameLayout implements Clearable {

    private final Context context;
    TextView articleRenderInstagramAuthor;
    TextView articleRenderInstagramText;
    MyImageView articleRenderInstagramImage;
    MyImageView articleRenderInstagramAuthorImage;
    String imageId;
    String authorImageId;
    private ArticleViewItemModel articleViewItemModel;
    private ImageLoaderHelper imageLoaderHelper;
    /**
     * A separate instance, so each image keeps its own model in its helper.
     */
    private ImageLoaderHelper authorImageLoaderHelper;
    private String imgUrl;
    private String imgAuthorIdUrl;
    private ImageLoaderHandler articleRenderImageInstagramHandler;
    private RelativeLayout articleRenderInstagramHolder;

    public ArticleRenderInstagram(Context context) {
        super(context);
        this.context = context;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // Full width and content height, with a white background behind the post.
        this.setLayoutParams(params);
        this.setBackgroundColor(Color.WHITE);


        initControl();
    }

    public void initControl() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated views its children, so the lookups below
        // find them; initControl must finish before any bind.
        inflater.inflate(R.layout.article_render_instagram, this, true);

        articleRenderInstagramAuthor = (TextView) findViewById(R.id.articleRenderInstagramAuthor);
        articleRenderInstagramText = (TextView) findViewById(R.id.articleRenderInstagramText);
        articleRenderInstagramHolder = (RelativeLayout) findViewById(R.id.articleRenderInstagramHolder);
        articleRenderImageInstagramHandler = (ImageLoaderHandler) findViewById(R.id.articleRenderImageInstagramHandler);
        articleRenderInstagramImage = (MyImageView) findViewById(R.id.articleRenderInstagramImage);
        articleRenderInstagramAuthorImage = (MyImageView) findViewById(R.id.articleRenderInstagramAuthorImage);

        imageLoaderHelper = new ImageLoaderHelper();
        authorImageLoaderHelper = new ImageLoaderHelper();

        // Only the main image is clickable; the author image has no listener.
        articleRenderInstagramImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("hoata mainItemContainer==null onClick");
                ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleViewItemModel.getArticleId(), "ArticleRenderImage");
                // Taps made before the article is rendered do nothing; unlike ArticleRenderImage,
                // the id is not checked against the empty image id.
                if (articleModel.isPresentedJsonRendered()) {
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

    public ArticleViewItemModel getArticleViewItemModel() {
        return articleViewItemModel;
    }

    public void setArticleViewItemModel(ArticleViewItemModel articleViewItemModel) {
        this.articleViewItemModel = articleViewItemModel;
        imageId = articleViewItemModel.getImageId();
        authorImageId = articleViewItemModel.getAuthorImageId();

        // Both texts are set on every bind, so a reused view shows only the new post's author and
        // description.
        articleRenderInstagramAuthor.setText(articleViewItemModel.getAuthor());

        Logger.log("inatat articleViewItemModel.getDescription()="+articleViewItemModel.getDescription());
        articleRenderInstagramText.setText(articleViewItemModel.getDescription());

        articleRenderInstagramImage.setDontScaleLimit(200);

        // The main image uses the big-size URL and the author image uses the small-size URL.
        imgUrl = ImageUrlsProvider.getBigImage(imageId);
        imgAuthorIdUrl = ImageUrlsProvider.getSmallImage(authorImageId);

        // Passes false as the GIF flag, together with the handler and holder views found in
        // initControl.
        imageLoaderHelper.setModel(imageId, imgUrl, false, false,
                articleRenderInstagramImage, articleRenderImageInstagramHandler, articleRenderInstagramHolder);
        imageLoaderHelper.loadFromCache();
        imageLoaderHelper.loadImage();

        // No handler or holder is given for the author image, and there is no cache read before
        // its load.
        authorImageLoaderHelper.setModel(authorImageId, imgAuthorIdUrl, false, false,
                articleRenderInstagramAuthorImage, null, null);
        authorImageLoaderHelper.loadImage();

    }

    @Override
    public void clearAll() {
        Logger.log("lifecycle bag1");
        if (articleRenderInstagramImage != null) {
            // Each image is cancelled separately, since each may have its own pending display.
            ImageLoader.getInstance().cancelDisplayTask(articleRenderInstagramImage);
        }

        if (articleRenderInstagramAuthorImage != null) {
            ImageLoader.getInstance().cancelDisplayTask(articleRenderInstagramAuthorImage);
        }

        articleViewItemModel = null;
    }
}

/*
 * Shows the GIF block of an article. Binding a model turns its GIF id into a URL and hands it,
 * together with the image view, a loading-handler view and the holder, to one ImageLoaderHelper,
 * which reads its cache and then loads. Tapping the image opens the image viewer over the article,
 * but only once the article's presented JSON is rendered. As a Clearable it stops any GIF drawable
 * it holds and cancels the pending display task. As a ChangeableOfcet it moves the holder by half
 * the scroll offset.
 */
package com.drarotro.views.fragments.article;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarotro.R;
import com.drarotro.common.ChangeableOfcet;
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

import pl.droidsonroids.gif.GifDrawable;

public class ArticleRenderGif extends LinearLayout implements Clearable, ChangeableOfcet {

    private final Context context;
    private ArticleViewItemModel articleViewItemModel;
    private MyImageView articleRenderGifImage;
    private String gifId;
    /**
     * Created once per view and reused for every bind, with setModel called again each time.
     */
    private ImageLoaderHelper imageLoaderHelper;
    private RelativeLayout articleRenderGifHolder;
    private String imgUrl;
    private ImageLoaderHandler articleRenderGifHandler;
    GifDrawable gifDrawable;

    public ArticleRenderGif(Context context) {
        super(context);
        this.context = context;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        // Full width and content height, so the block spans the list.
        setLayoutParams(params);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        initControl();
    }

    public void initControl() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.article_render_gif, this, true);
        articleRenderGifHandler = (ImageLoaderHandler) findViewById(R.id.articleRenderGifHandler);
        articleRenderGifImage = (MyImageView) findViewById(R.id.articleRenderGifImage);
        articleRenderGifHolder = (RelativeLayout) findViewById(R.id.articleRenderGifHolder);
        imageLoaderHelper = new ImageLoaderHelper();


        articleRenderGifImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleViewItemModel.getArticleId(), "ArticleRenderImage");
                // Taps made before the article is rendered do nothing.
                if (articleModel.isPresentedJsonRendered()) {
                    imageLoaderHelper.populateTransitionDrawableCache();

                    ShowImageViewerEvent showImageViewerEvent = new ShowImageViewerEvent();
                    showImageViewerEvent.setArticleId(articleViewItemModel.getArticleId());
                    showImageViewerEvent.setFeedId(articleViewItemModel.getFeedId());
                    showImageViewerEvent.setImageId(gifId);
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

        gifId = articleViewItemModel.getGifId();
        imgUrl = ImageUrlsProvider.getGifImage(gifId);
        // The third argument is the GIF flag, set to true here; ArticleRenderImage passes its own
        // gif field in the same place.
        imageLoaderHelper.setModel(gifId, imgUrl, true, false, articleRenderGifImage, articleRenderGifHandler, articleRenderGifHolder);
        imageLoaderHelper.loadFromCache();
        // Same order as the other blocks: the cache read first, then the load.
        imageLoaderHelper.loadImage();
    }

    @Override
    public void clearAll() {

        Logger.log("ghoam clearAll");

        // Stopped and recycled only when set, then nulled, so a repeated clearAll leaves it alone.
        if (gifDrawable != null) {
            gifDrawable.stop();

            gifDrawable.recycle();
            gifDrawable = null;
        }

        if (articleRenderGifImage != null) {
            Logger.log("ghoam clearAll cancelDisplayTask");
            // Cancelling the pending display keeps a late result from landing in the view once it
            // is reused.
            ImageLoader.getInstance().cancelDisplayTask(articleRenderGifImage);
        }


        // After this, setArticleViewItemModel must run again before the image is tapped, since the
        // click listener reads the model.
        articleViewItemModel = null;
    }

    @Override
    public void setCurrentOffcet(int offect, int toolBarHeight) {
        // Integer division halves the offset: an offset of 101 moves the holder by 50 pixels.
        articleRenderGifHolder.setTranslationY(offect / 2);
    }
}

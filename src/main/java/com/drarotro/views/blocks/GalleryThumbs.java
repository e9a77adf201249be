/*
 * Builds a grid of square thumbnails for an article's extra images, three per row, with sizes
 * taken from the parent's width. setModel stores the article id, tab ids and feed id, then renders
 * at once, or waits for the first global layout if the parent has not been measured yet. Each
 * render clears earlier rows, skips the main image and duplicates, and moves an image onto a last
 * row that would hold only one. Tapping a thumbnail caches its drawable and screen bounds, then
 * posts a ShowArticleEvent for that image.
 */
package com.drarotro.views.blocks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarotro.R;
import com.drarotro.common.Helper;
import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.common.Logger;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.ImagesComposer;
import com.drarotro.events.ShowArticleEvent;
import com.drarotro.models.ArticleModel;
import com.drarotro.views.customs.MyImageView;
import com.drarotro.views.fragments.article.ArticleYoutubeHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GalleryThumbs extends LinearLayout {
    private String articleId, feedId;
    private ArticleModel articleModel;
    /**
     * Passed unchanged into every ShowArticleEvent this view posts.
     */
    private LinkedList<String> articleTabIds;
    LinearLayout galleryThumbHolder;
    Context context;

    public GalleryThumbs(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setOrientation(HORIZONTAL);
        initControls();
    }

    public void initControls() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.gallery_thumb, this, true);
        galleryThumbHolder = (LinearLayout) findViewById(R.id.galleryThumbHolder);
    }

    public ArticleModel getArticleModel() {
        return articleModel;
    }

    public void setArticleModel(ArticleModel articleModel) {
        this.articleModel = articleModel;
    }

    public String getArticleId() {
        return articleId;
    }

    /**
     * The view must already have a parent, since getParent() is cast and read for its width.
     */
    public void setModel(String articleId, LinkedList<String> articleTabIds, String feedId) {
        this.articleId = articleId;
        this.articleTabIds = articleTabIds;
        this.feedId = feedId;
        View parent_v = (View) getParent();
        int containerWidth = parent_v.getWidth();

        // A zero width means layout has not run yet, and rendering now would make every tile zero
        // pixels wide; the listener renders once after layout and then removes itself.
        if (containerWidth == 0) {
            ViewTreeObserver vto = getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    renderThumbs();

                    // removeOnGlobalLayoutListener exists from API 16; older levels use the
                    // deprecated name.
                    if (Build.VERSION.SDK_INT < 16) {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            renderThumbs();
        }
    }

    @SuppressLint("NewApi")
    private void renderThumbs() {
        // Clears rows from a previous render so repeated setModel calls do not stack grids.
        clearOld();
        Helper.pxFromDp(3f, context);
        articleModel = ArticlesComposer.getInstance().getArticle(articleId, "");
        // Articles with a GIF image or GIF list get no thumbnails; the holder stays empty after
        // clearOld.
        if((articleModel.get_imageGif()!= null && articleModel.get_imageGif().length() > 0) || (articleModel.get_imagesGif() != null && articleModel.get_imagesGif().size() > 0)){

        }else{
            View parent_v = (View) getParent();
            int containerWidth = parent_v.getWidth();

            List<String> images = ImagesComposer.getInstance().getImagesByArticleId(articleId, "GalleryThumbs");
            List<List<String>> imagesRows = new ArrayList<List<String>>();

            int rowLabel = 0;
            int rowLabelCounter = 0;

            List<String> galleryComposedImages = new ArrayList<String>();
            // Groups images into rows of three, e.g. five new images give rows [a,b,c] and [d,e];
            // a new row list starts whenever the counter wraps back to 0.
            for (final String image : images) {
                // Skips the article's main image and any image already placed; getMainImage must
                // not be null here.
                if (!articleModel.getMainImage().equals(image) && !galleryComposedImages.contains(image)) {
                    if (rowLabelCounter == 0) {
                        List<String> row = new ArrayList<String>();
                        imagesRows.add(row);
                    }

                    imagesRows.get(rowLabel).add(image);
                    galleryComposedImages.add(image);
                    rowLabelCounter++;
                    if (rowLabelCounter == 3) {
                        rowLabelCounter = 0;
                        rowLabel++;
                    }
                }
            }

            // A last row holding a single image takes the last image of the row before it: seven
            // images give 3,3,1 and become 3,2,2. The moved image is appended, so it ends up after
            // the lone one.
            if (imagesRows.size() > 1 && imagesRows.get(imagesRows.size() - 1).size() == 1) {
                List<String> imgsSwapRowPrev = imagesRows.get(imagesRows.size() - 2);
                List<String> imgsSwapLast = imagesRows.get(imagesRows.size() - 1);
                String swapImageId = imgsSwapRowPrev.get(imgsSwapRowPrev.size() - 1);
                imgsSwapRowPrev.remove(imgsSwapRowPrev.size() - 1);
                imgsSwapLast.add(swapImageId);
            }

            for (List<String> imagesRowComposed : imagesRows) {
                int rowSize = imagesRowComposed.size();

                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(HORIZONTAL);
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                ll.setLayoutParams(llParams);

                galleryThumbHolder.addView(ll);

                for (final String imageComposed : imagesRowComposed) {
                    // Tiles split the parent width evenly within a row: with a 900 px parent, a
                    // row of 2 gets 450 px squares and a row of 3 gets 300 px squares.
                    final int imgWidth = containerWidth / rowSize;

                    final MyImageView myImageView = new MyImageView(context, false);
                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    imgParams.height = imgWidth;
                    imgParams.width = imgWidth;
                    myImageView.setLayoutParams(imgParams);
                    myImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    myImageView.setImageId(imageComposed);
                    myImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            // Only when an image has loaded, its drawable and its screen rectangle
                            // as {x, y, width, height} are stored in ImagesComposer under the
                            // image id.
                            if (myImageView != null && myImageView.getDrawable() != null) {
                                Logger.log("uoapd putDrawableCacheImage " + myImageView.getImageId());
                                ImagesComposer.getInstance().putDrawableCacheImage(myImageView.getImageId(), myImageView.getDrawable());
                                int[] tmiv = new int[2];
                                myImageView.getLocationOnScreen(tmiv);

                                float tmivX = tmiv[0];
                                float tmivY = tmiv[1];
                                float tmivWidth = (float) myImageView.getWidth();
                                float tmivHeight = (float) myImageView.getHeight();
                                Float[] tmivAll = {tmivX, tmivY, tmivWidth, tmivHeight};

                                ImagesComposer.getInstance().putDrawableCacheImageDimensions(myImageView.getImageId(), tmivAll);
                            }

                            // The event carries the article, feed, clicked image and tab ids with
                            // forceGallery set; the static ArticleYoutubeHelper fields are written
                            // before the post.
                            ShowArticleEvent showArticleEvent = new ShowArticleEvent();
                            showArticleEvent.setArticleId(articleModel.get_id());
                            showArticleEvent.setFeedId(feedId);
                            showArticleEvent.setImageId(imageComposed);
                            showArticleEvent.setTabIds(articleTabIds);
                            showArticleEvent.setForceGallery(true);
                            ArticleYoutubeHelper.askedFromFeed = true;
                            ArticleYoutubeHelper.articleId = articleModel.get_id();
                            Logger.log("uoapd imageComposed " + imageComposed);
                            EventBus.getDefault().post(showArticleEvent);
                        }
                    });

                    ll.addView(myImageView);
                    // Tiles request the big-image URL and are cropped to their square by
                    // CENTER_CROP.
                    ImageLoader.getInstance().displayImage(ImageUrlsProvider.getBigImage(imageComposed), myImageView);
                }
            }
        }
    }

    public void clearOld() {
        if (galleryThumbHolder != null) {
            galleryThumbHolder.removeAllViews();
        }
    }
}

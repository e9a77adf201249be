/*
 * Shows a gallery block: one large image from the bound model and a caption with the number of
 * images the images composer holds for that article. Tapping the image posts a
 * ShowImageViewerEvent on the default EventBus carrying the article, feed and gallery image ids,
 * with overArticle set to false. The constructor inflates the layout and wires the tap.
 * setArticleViewItemModel must be called before any tap, because the listener reads the model.
 */
package com.drarotro.views.fragments.article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.composers.ImagesComposer;
import com.drarotro.events.ShowImageViewerEvent;
import com.drarotro.views.customs.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class ArticleRenderGallery extends LinearLayout {

    MyImageView imageView;
    String galleryImageId;
    String titleToRender;
    Context context;
    TextView articleTenderGalleryButtText;
    private ArticleViewItemModel articleViewItemModel;

    public ArticleRenderGallery(Context context) {
        super(context);
        this.context = context;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        this.setOrientation(VERTICAL);
        initControl();
    }

    public void initControl() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated views its children, so the findViewById
        // calls below find them.
        inflater.inflate(R.layout.article_render_gallery, this, true);
        imageView = (MyImageView) findViewById(R.id.articleRenderGalleryImage);
        articleTenderGalleryButtText = (TextView) findViewById(R.id.articleTenderGalleryButtText);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                ShowImageViewerEvent showImageViewerEvent = new ShowImageViewerEvent();
                showImageViewerEvent.setArticleId(articleViewItemModel.getArticleId());
                showImageViewerEvent.setFeedId(articleViewItemModel.getFeedId());
                showImageViewerEvent.setImageId(galleryImageId);
                // Sent as false here, while the image, GIF and Instagram blocks send true.
                showImageViewerEvent.setOverArticle(false);
                EventBus.getDefault().post(showImageViewerEvent);
            }
        });

    }

    public ArticleViewItemModel getArticleViewItemModel() {
        return articleViewItemModel;
    }

    public void setArticleViewItemModel(ArticleViewItemModel articleViewItemModel) {
        this.articleViewItemModel = articleViewItemModel;
        galleryImageId = articleViewItemModel.getGalleryImageId();

        // The big-size URL comes from the gallery image id, which is also set on the view itself.
        String imgUrl = ImageUrlsProvider.getBigImage(galleryImageId);
        imageView.setImageId(galleryImageId);
        ImageLoader.getInstance().displayImage(imgUrl, imageView);

        // The count is read once per bind: with 5 images the caption reads "Show gallery 5 images
        // >".
        int count = ImagesComposer.getInstance().getImagesByArticleId(articleViewItemModel.getArticleId(), "RenderGallery").size();

        articleTenderGalleryButtText.setText("Show gallery " + count+" images >");

    }

}

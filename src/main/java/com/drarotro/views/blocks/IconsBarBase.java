/*
 * Shows a translucent badge with an image icon and a "+N" count of an article's extra images, and
 * hides itself when there are none. The size variant comes from an XML attribute and is applied
 * once the layout is inflated. Setting the article by id or by model both end in populateData,
 * which updates the text and the visibility.
 */
package com.drarotro.views.blocks;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarotro.R;
import com.drarotro.common.Helper;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.models.ArticleModel;
import com.drarotro.views.customs.MyImageView;

public class IconsBarBase extends RelativeLayout {

    Context context;
    int displaySize = 0;
    TextView iconBarImagesCount;
    com.drarotro.views.customs.MyImageView iconBarImagesIcon;
    private String articleId;
    private ArticleModel articleModel;
    private int padd5, padd7;

    public IconsBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconsBarBase);
        final int attrCount = a.getIndexCount();
        for (int i = 0; i < attrCount; i++) {
            int attr = a.getIndex(i);
            // Only styleable index 0, the display size, is read; other attributes are ignored.
            switch (attr) {
                case 0:
                    displaySize = a.getInt(0, 0);
                    break;
            }
        }
        a.recycle();
        initControls();
    }

    public void initControls() {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.icons_bar, this, true);

        // The background colour's own transparency combines with the 0.7 view alpha set at the end
        // of this method.
        setBackgroundColor(0x99000000);
        // Padding is 3 dp top and bottom and 4 dp left and right.
        padd5 = Helper.pxFromDp(3f, context);
        padd7 = Helper.pxFromDp(4f, context);
        setPadding(padd7, padd5, padd7, padd5);
        iconBarImagesCount = (TextView) findViewById(R.id.iconBarImagesCount);
        iconBarImagesIcon = (com.drarotro.views.customs.MyImageView) findViewById(R.id.iconBarImagesIcon);
        // Size variants change only the icon width and the count's text size; 0 or any other value
        // keeps the inflated sizes.
        switch (displaySize) {
            case 1:
                iconBarImagesIcon.getLayoutParams().width = Helper.pxFromDp(20f, context);
                iconBarImagesCount.setTextSize(12f);
                break;
            case 2:
                iconBarImagesIcon.getLayoutParams().width = Helper.pxFromDp(40f, context);
                iconBarImagesCount.setTextSize(18f);
                break;
        }
        setAlpha(0.7f);
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
        articleModel = ArticlesComposer.getInstance().getArticle(articleId, "ss");
        populateData();
    }

    public ArticleModel getArticleModel() {
        return articleModel;
    }

    public void setArticleModel(ArticleModel articleModel) {
        this.articleModel = articleModel;
        populateData();
    }

    private void populateData() {
        // A null model leaves the text and visibility as they were.
        if (articleModel != null) {
            // One image is left out of the count, clamped at zero: 4 images show "+3", while 1 or
            // 0 images hide the bar with GONE.
            int imagesCount = articleModel.getImagesTotal() - 1;
            if (imagesCount < 0) {
                imagesCount = 0;
            }

            if (imagesCount == 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                iconBarImagesCount.setText("+" + imagesCount);
            }
        }
    }
}

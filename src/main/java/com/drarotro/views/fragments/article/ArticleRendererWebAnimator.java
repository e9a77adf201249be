/*
 * The final row of the article list, a padded vertical layout with one centered TextView. Its
 * minimum height always leaves space at the bottom. Binding either shows the skip counts from the
 * model or hides the text.
 */
package com.drarotro.views.fragments.article;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.common.Helper;

/**
 * Last row of an article. It keeps room at the end of the list for the floating "show web"
 * button, and when the article was cut it tells how many paragraphs and images were left out.
 */
public class ArticleRendererWebAnimator extends LinearLayout {

    /**
     * 96 dp of height that the row always takes, with or without text.
     */
    private static final int MIN_HEIGHT_DP = 96;

    private TextView articleRendererWebAnimatorText;

    public ArticleRendererWebAnimator(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The text stays at the top of the row, centered horizontally.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setMinimumHeight(Helper.pxFromDp(MIN_HEIGHT_DP, context));
        int padding = Helper.pxFromDp(16, context);
        setPadding(padding, padding, padding, padding);
        initControl();
    }

    public void initControl() {
        articleRendererWebAnimatorText = new TextView(getContext());
        articleRendererWebAnimatorText.setGravity(Gravity.CENTER);
        addView(articleRendererWebAnimatorText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setArticleViewItemModel(ArticleViewItemModel articleViewItemModel) {
        if (articleViewItemModel.isCutted()) {
            // The message shows the number of skipped paragraphs, then the number of skipped
            // images, both taken from the model.
            articleRendererWebAnimatorText.setText("Статья сокращена: пропущено абзацев "
                    + articleViewItemModel.getNumOfSkippedParagraphs() + ", изображений "
                    + articleViewItemModel.getNumOfSkippedImages());
            articleRendererWebAnimatorText.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an article that was not cut gets a blank row only as
            // tall as the minimum height.
            articleRendererWebAnimatorText.setVisibility(GONE);
        }
    }
}

/*
 * A vertical row view made of two children built in code: a bold headline TextView and a
 * FeedSource below it. Binding sets the headline text and passes the article id to FeedSource,
 * which fills in the source line on its own.
 */
package com.drarotro.views.fragments.article;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarotro.common.Helper;
import com.drarotro.views.blocks.FeedSource;

/**
 * Title row of an article: the headline in large bold type over the source line (source icon,
 * name and time).
 */
public class ArticleRenderTitle2 extends LinearLayout {

    /**
     * In sp, so the headline follows the user's font-size setting.
     */
    private static final int TITLE_TEXT_SIZE_SP = 24;

    private TextView articleRenderTitleText;
    private FeedSource articleRenderTitleSource;

    public ArticleRenderTitle2(Context context) {
        super(context);
        // Vertical, so the source line sits under the headline.
        setOrientation(VERTICAL);
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        initControl();
    }

    public void initControl() {
        articleRenderTitleText = new TextView(getContext());
        articleRenderTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE_SP);
        articleRenderTitleText.setTypeface(Typeface.DEFAULT_BOLD);
        addView(articleRenderTitleText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        articleRenderTitleSource = new FeedSource(getContext());
        LayoutParams sourceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // An 8 dp gap between the headline and the source line, converted to pixels for the
        // current screen density.
        sourceParams.topMargin = Helper.pxFromDp(8, getContext());
        addView(articleRenderTitleSource, sourceParams);
    }

    public void setArticleViewItemModel(ArticleViewItemModel articleViewItemModel) {
        articleRenderTitleText.setText(articleViewItemModel.getTitle());
        // The source block gets only the article id and looks up its own data from it.
        articleRenderTitleSource.setArticleId(articleViewItemModel.getArticleId());
    }
}

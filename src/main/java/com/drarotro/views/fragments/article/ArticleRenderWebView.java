/*
 * A list row that hosts one WebView and renders one HTML block in it, with the article's URL as
 * the base. It loads the HTML only when the HTML differs from what it last loaded. Through
 * WebViewHolder, the owner pauses, resumes and finally destroys the WebView. After removeWebView
 * or clearAll the row stays empty, and later bindings do nothing.
 */
package com.drarotro.views.fragments.article;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.drarotro.common.WebViewHolder;
import com.drarotro.composers.ArticlesComposer;

/**
 * Article block kept as raw HTML (tables, embeds), shown in its own WebView with the article's URL
 * as base. The adapter gives every such item its own view, so the HTML is loaded once.
 */
public class ArticleRenderWebView extends FrameLayout implements WebViewHolder, Clearable {

    private WebView articleRenderWebView;
    /**
     * The last HTML given to the WebView, compared on each binding to skip reloading the same
     * content.
     */
    private String loadedHtml;

    public ArticleRenderWebView(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        initControl();
    }

    public void initControl() {
        articleRenderWebView = new WebView(getContext());
        // Embedded players and widgets need scripts.
        articleRenderWebView.getSettings().setJavaScriptEnabled(true);
        addView(articleRenderWebView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setArticleViewItemModel(ArticleViewItemModel articleViewItemModel) {
        String html = articleViewItemModel.getHtml();
        // A binding is skipped in three cases: the WebView was already destroyed, the HTML is
        // null, or the HTML equals the last loaded text. Binding "<table>…" twice loads it only
        // once.
        if (articleRenderWebView != null && html != null && !html.equals(loadedHtml)) {
            String articleUrl = ArticlesComposer.getInstance()
                    .getArticle(articleViewItemModel.getArticleId(), "ArticleRenderWebView").getUrl();
            // The article URL is the base, so relative links and resources in the block are
            // resolved against the article's page.
            articleRenderWebView.loadDataWithBaseURL(articleUrl, html, "text/html", "utf-8", null);
            loadedHtml = html;
        }
    }

    @Override
    public void removeWebView() {
        if (articleRenderWebView != null) {
            removeView(articleRenderWebView);
            articleRenderWebView.destroy();
            articleRenderWebView = null;
        }
    }

    @Override
    public void pauseWebView() {
        if (articleRenderWebView != null) {
            articleRenderWebView.onPause();
        }
    }

    @Override
    public void resumeWebView() {
        if (articleRenderWebView != null) {
            articleRenderWebView.onResume();
        }
    }

    @Override
    public void clearAll() {
        // Clearing the row is permanent: the WebView is destroyed, not just emptied.
        removeWebView();
    }
}

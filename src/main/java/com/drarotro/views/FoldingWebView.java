/*
 * Hosts a web page inside an inflated layout that also holds a progress bar, a social block and a
 * close button. The WebView is built lazily by initWebView, at most once while the field is set,
 * with DOM storage, JavaScript and pinch zoom without on-screen controls. Its chrome client drives
 * the progress bar. A page loads only through loadUrlExternalCall, and a rebuilt view restores
 * saved state instead. removeMe tears the WebView down, optionally after a slide animation, and
 * then asks the WebViewHolder parent to remove it.
 */
package com.drarotro.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drarotro.R;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.common.WebViewHolder;
import com.drarotro.views.blocks.SocialBlock;

public class FoldingWebView extends LinearLayout {

    /**
     * Container from the inflated layout; initWebView adds the WebView here with MATCH_PARENT on
     * both sides.
     */
    private final RelativeLayout webViewHolder;

    ProgressBar progressBar1;
    SocialBlock foldingWebViewSocialBlock;
    private Button foldingWebViewCleanView;

    /**
     * Null until initWebView runs and null again after removeMe, so the null check in initWebView
     * decides whether a new WebView is built.
     */
    WebView webView;

    Context context;

    Bundle savedInstanceState;

    WebViewHolder webViewHolderParent;

    String url;
    String articleId;

    /**
     * Passed in when the view is rebuilt, so saved state is restored only if a page had been
     * loading; loadUrlExternalCall sets it so it loads only once.
     */
    private boolean urlLoadingStarted = false;

    public FoldingWebView(WebViewHolder webViewHolderParent, Context context, Bundle savedInstanceState, boolean _urlLoadingStarted, String _url, String _articleId) {
        super(context);
        this.webViewHolderParent = webViewHolderParent;
        this.context = context;
        this.articleId = _articleId;
        this.url = _url;
        this.urlLoadingStarted = _urlLoadingStarted;
        this.savedInstanceState = savedInstanceState;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.folding_web_view, this, true);
        webViewHolder = (RelativeLayout) findViewById(R.id.webViewHolder);

        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        foldingWebViewSocialBlock = (SocialBlock) findViewById(R.id.foldingWebViewSocialBlock);
        foldingWebViewCleanView = (Button) findViewById(R.id.foldingWebViewCleanView);
        foldingWebViewSocialBlock.setModel(articleId,null);


        Logger.log("goppac");
        // Both a bundle and the started flag are needed. With a bundle but the flag false, the
        // later initWebView builds an empty view that waits for loadUrlExternalCall.
        if (savedInstanceState != null&&_urlLoadingStarted) {
            Logger.log("goppac savedInstanceState!=null");
            initWebView();
            webView.restoreState(savedInstanceState);
        }

        foldingWebViewCleanView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeMe(true);
            }
        });

        // This runs after any restore, so it leaves a restored WebView alone; the restored view
        // already got the settings and clients from initWebView.
        initWebView();
        setOrientation(LinearLayout.VERTICAL);

    }


    /**
     * With needAnimation true, teardown and removal wait for the slide animation to end, so the
     * page stays on screen while it slides; false does the same work at once. Both branches repeat
     * the teardown, so a change to one must be made in the other.
     */
    public  void removeMe(boolean needAnimation) {
        if (needAnimation) {
            Animation animFadein = AnimationUtils.loadAnimation(context, R.anim.web_view_slide_fto_bottom);
            animFadein.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Logger.log("ioayasd webView");
                    if (webView != null) {
                        Logger.log("ioayasd !=null clear");
                        // Drops history and cache, including disk files, and blanks the page
                        // before the field is nulled, so a later initWebView starts from a fresh
                        // WebView.
                        webView.clearHistory();
                        webView.clearCache(true);
                        webView.loadUrl("about:blank");
                        webView.freeMemory();
                        // onPause affects only this WebView, not others in the process.
                        webView.onPause();
                        webView = null;
                    }
                    // Runs even when webView was already null, for example on a second call.
                    webViewHolderParent.removeWebView();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            startAnimation(animFadein);
        } else {
            if (webView != null) {
                Logger.log("ioayasd !=null clear");
                webView.clearHistory();
                webView.clearCache(true);
                webView.loadUrl("about:blank");
                webView.freeMemory();
                webView.onPause();
                webView = null;
            }
            webViewHolderParent.removeWebView();
        }


    }

    /**
     * The progress callback checks progressBar1 for null, so a page still loading after this
     * leaves the bar alone.
     */
    public void clearAll() {
        progressBar1 = null;
        context = null;
        savedInstanceState = null;
    }


    public void initWebView() {
        if (webView == null) {
            Logger.log("goppac");
            webView = new WebView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            webView.setLayoutParams(params);
            webViewHolder.addView(webView);

            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            getContext();
            final WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // Shows the bar when progress is below 100 and the bar is hidden, sets the
                    // value, then hides it at 100. For example, 30 makes it visible at 30, and 100
                    // sets 100 and then hides it.
                    if (progressBar1 != null) {
                        if (progress < 100 && progressBar1.getVisibility() == GONE) {
                            progressBar1.setVisibility(VISIBLE);
                        }
                        progressBar1.setProgress(progress);
                        if (progress == 100) {
                            progressBar1.setVisibility(GONE);
                        }
                    }
                }
            });

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Returning false lets this WebView load each followed link itself instead of
                    // handing it to another app.
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                @SuppressLint("NewApi")
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

            });
        }
    }


    public void loadUrlExternalCall() {

        Logger.log("ldn9 url=" + url);
        // Loads only when no load has started, offline mode is off and the device is on WiFi. If a
        // check fails, the flag stays false, so a later call can try again.
        if (!urlLoadingStarted && !SettingsProvider.getInstance().isOffLineMode() && SettingsProvider.getInstance().isWiFi()) {
            urlLoadingStarted = true;
            Logger.log("vnm9 init");
            initWebView();
            Logger.log("vnm9 load");
            // Uses the url given to the constructor.
            webView.loadUrl(url);
        }

    }

    public boolean isUrlLoadingStarted() {
        return urlLoadingStarted;
    }
}

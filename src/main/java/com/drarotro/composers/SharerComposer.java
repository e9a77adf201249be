/*
 * Builds Android share and view intents for articles looked up through ArticlesComposer. The
 * public share methods also log a share event to GA before starting the activity. getShareIntent
 * chooses the intent by render type. Gallery articles share a saved image file through a
 * FileProvider content URI. Video articles share the article's stored URL. All others, including a
 * null type, share a link built from the article id.
 */
package com.drarotro.composers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.drarotro.common.GA;
import com.drarotro.common.Logger;
import com.drarotro.enums.ArticleRenderType;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.ClientDocActModel;
import com.drarotro.models.DocActModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SharerComposer {
    private static SharerComposer instance;

    Map<String, ClientDocActModel> clientDocActs = new HashMap<>();
    Map<String, DocActModel> docActs = new HashMap<>();

    public static SharerComposer getInstance() {
        if (instance == null) {
            instance = new SharerComposer();
        }
        return instance;
    }

    private SharerComposer() {

    }

    /**
     * Returns the intent without starting it and without sending an analytics event, unlike the
     * share methods below. It expects getArticle to return a model, since a null one would throw
     * on the first call.
     */
    public Intent getShareIntent(Context context, String articleId) {
        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "ActionBar");
        Intent shareIntent = null;

        if (articleModel.getArticleRenderType() != null) {
            if (articleModel.getArticleRenderType() == ArticleRenderType.GALLERY) {
                // For galleries, the article's processed image id selects the file to share.
                shareIntent = shareImageIntent(context, articleId, articleModel.getProcessedImageId());
            } else if (articleModel.getArticleRenderType() == ArticleRenderType.VIDEO) {
                shareIntent = shareYoutubeVideoIntent(articleId);
            } else {
                shareIntent = shareArticleIntent(articleId);
            }
        } else {
            shareIntent = shareArticleIntent(articleId);
        }

        return shareIntent;
    }

    /**
     * Opens the article's own URL in a viewing app directly, without a chooser.
     */
    private Intent shareArticleInBrowserIntent(String articleId) {
        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "");
        String url = articleModel.getUrl();

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));

        return i;
    }

    private Intent shareArticleIntent(String articleId) {
        // The shared text is a fixed web address with the article id appended, not the article's
        // own URL.
        String url = "https://web.indexisto.example/shareddoc?articleId=" + articleId;

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        sendIntent.setType("text/plain");

        // Wrapping the intent in a chooser makes the system ask each time instead of using a
        // default app.
        Intent openInChooser = Intent.createChooser(sendIntent, "Share link with");

        return openInChooser;
    }

    public void shareArticle(String articleId, Activity activity) {
        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "ActionBar");
        GA.getInstance().sendEvent(GA.UI_ACTIONS, "Share button clicked", articleModel.getTitle(), 0L);

        Intent openInChooser = shareArticleIntent(articleId);

        activity.startActivity(openInChooser);
    }

    /**
     * Shares the article's stored URL as plain text, in the same way shareArticleIntent shares its
     * built link.
     */
    private Intent shareYoutubeVideoIntent(String articleId) {
        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "ActionBar");
        String url = articleModel.getUrl();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(sendIntent, "Share link with");

        return openInChooser;
    }

    public void shareYoutubeVideo(String articleId, String youTubeVideoId, Activity activity) {
        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "ActionBar");
        GA.getInstance().sendEvent(GA.UI_ACTIONS, "Share button clicked", articleModel.getTitle(), 0L);

        Intent openInChooser = shareYoutubeVideoIntent(articleId);

        activity.startActivity(openInChooser);
    }

    private Intent shareImageIntent(Context context, String articleId, String imageId) {
        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "");

        // ImagesComposer first saves the image to a file, and the returned File is what the
        // content URI points at.
        File imageFileGallery = ImagesComposer.getInstance().saveFileToPictures(articleId, imageId);

        Logger.log("dwn7 finally imageFileGallery=" + imageFileGallery.getAbsolutePath());

        // A content URI from the app's FileProvider; other apps may not open a file:// URI.
        Uri imgUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imageFileGallery);
        Logger.log("dwn7 finally imgUri=" + imgUri);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The MIME type is "image/" followed by the extension string that ImagesComposer reports
        // for this image.
        sendIntent.setType("image/" + ImagesComposer.getInstance().getExtension(articleId, imageId));
        // Lets the receiving app read the content URI without holding storage permissions of its
        // own.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        sendIntent.putExtra(Intent.EXTRA_TEXT, articleModel.get_description());
        sendIntent.putExtra(Intent.EXTRA_TITLE, articleModel.getTitle());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, articleModel.getTitle());
        sendIntent.putExtra(Intent.EXTRA_STREAM, imgUri);

        Intent openInChooser = Intent.createChooser(sendIntent, "Share image with");

        return openInChooser;
    }

    public void shareImage(String articleId, String imageId, Activity activity) {
        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "");
        GA.getInstance().sendEvent(GA.UI_ACTIONS, "Share button clicked", articleModel.getTitle(), 0L);

        Intent openInChooser = shareImageIntent(activity, articleId, imageId);

        activity.startActivity(openInChooser);
    }

    /**
     * Opens the given URL directly in a viewing app, with no chooser and no analytics event.
     */
    public void shareUrlInBrowser(String currentUrl, Activity activity) {
        Logger.log("hopbar hosts equal");
        Uri mCurrentUrl = Uri.parse(currentUrl);

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(mCurrentUrl);
        activity.startActivity(i);
    }

    public void shareArticleInBrowser(String articleId, Activity activity) {
        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "");

        GA.getInstance().sendEvent(GA.UI_ACTIONS, "Share button clicked", articleModel.getTitle(), 0L);

        Intent openInChooser = shareArticleInBrowserIntent(articleId);

        activity.startActivity(openInChooser);
    }

}

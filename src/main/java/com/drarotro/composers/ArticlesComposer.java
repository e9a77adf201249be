/*
 * Keeps one shared in-memory cache of article models keyed by article id. A cache miss is filled
 * from the database, or from a remote fetch that JsonParser parses. articlePostProcessor then
 * turns a cached article into a render type and one display image. getArticle is the single read
 * path: getArticleAsyn and articlePostProcessor both go through it, so whatever putArticles or the
 * parser makes reachable is seen by later lookups. articlePostProcessor uses the looked-up model
 * without a null check, so the article must already be in the cache or database.
 */
package com.drarotro.composers;

import android.support.annotation.Nullable;

import com.drarotro.common.ImageUrlsProvider;
import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.api.RemoteService;
import com.drarotro.composers.api.RemoteServiceResults;
import com.drarotro.composers.db.DBService;
import com.drarotro.composers.parser.JsonParser;
import com.drarotro.enums.ArticleRenderType;
import com.drarotro.enums.ImageType;
import com.drarotro.enums.TagType;
import com.drarotro.enums.TypeArticle;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.ImageMetaModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticlesComposer {
    private static ArticlesComposer instance;

    //todo: need to clear this from time to time
    private Map<String, ArticleModel> articleModelsComposed = new HashMap<>();

    private ArticlesComposer() {
    }

    /**
     * Creates the shared instance lazily on first call; every caller in this file goes through it,
     * so they all share one cache.
     */
    public static ArticlesComposer getInstance() {

        if (instance == null)
            instance = new ArticlesComposer();

        return instance;
    }

    /**
     * Returns the live map itself, so a caller's puts and removes change the cache directly;
     * putArticles writes through this getter.
     */
    public Map<String, ArticleModel> getArticleModelsComposed() {
        return articleModelsComposed;
    }

    @Nullable
    public ArticleModel getArticle(String aid, String whoscaling) {
        ArticleModel articleModel = null;

        // On a hit the stored model is returned. On a miss the database is asked, and a found
        // model is cached under its own get_id() rather than under aid, so later calls hit the
        // cache only when the two ids are equal.
        if (articleModelsComposed.get(aid) != null) {
            articleModel = articleModelsComposed.get(aid);
        } else {
            // check in DB
            articleModel = DBService.getInstance().getArticleFromDb(aid);

            if (articleModel != null) {
                articleModelsComposed.put(articleModel.get_id(), articleModel);
            }
        }

        return articleModel;
    }

    public void putArticles(List<ArticleModel> articleModels) {

        long startTime = System.currentTimeMillis();

        for (ArticleModel articleModel : articleModels) {

            // An article already cached under the same id is kept and the incoming one is ignored;
            // for two models with id "a1" in one list, only the first is stored.
            if (!articleModelsComposed.containsKey(articleModel.get_id()))
                 getInstance().getArticleModelsComposed().put(articleModel.get_id(), articleModel);
        }

        long stopTime = System.currentTimeMillis();
        long elapsedTime = stopTime - startTime;
    }

    /**
     * Callback for getArticleAsyn; each path below calls exactly one of its two methods once.
     */
    public interface ArticlesDataHandler {
        void onHaveArticle(ArticleModel articleModel);
        void onError();
    }

    public void getArticleAsyn(final String articleId, final ArticlesDataHandler articlesDataHandler) {

        Logger.log("roalf articleId=" + articleId);
        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "");

        // On a cache or database hit the handler is called synchronously, so callers must be ready
        // for onHaveArticle before getArticleAsyn returns.
        if (articleModel != null) {
            articlesDataHandler.onHaveArticle(articleModel);
        } else {
            List<String> aids = new ArrayList<>();
            aids.add(articleId);
            RemoteService.getInstance().getArticles(new RemoteServiceResults() {
                @Override
                public void onOk(String result) {

                    Logger.log("roalf result=" + result);
                    //download article to compoer
                    JsonParser.parseAllQueryResult(null, result, false);
                    ArticleModel articleModelJustParsed = ArticlesComposer.getInstance().getArticle(articleId, "");
                    Logger.log("roalf articleModelJustParsed=" + articleModelJustParsed);
                    if(articleModelJustParsed != null) {
                        articlesDataHandler.onHaveArticle(articleModelJustParsed);
                    }
                    else {
                        articlesDataHandler.onError();
                    }

                }

                @Override
                public void onApiError(String result) {
                    // API and network failures both end in the same onError, and the result text
                    // is dropped.
                    articlesDataHandler.onError();
                }

                @Override
                public void onNetworkError(String result) {
                    articlesDataHandler.onError();
                }
            }, aids, false);
        }

    }

    public void clearAll() {
        articleModelsComposed.clear();
    }

    /**
     * Populates the article's images through ImagesComposer, resolves TypeArticle and
     * ArticleRenderType from tags, and picks one display image. The image is dropped if its
     * metadata is missing or too small, and the outcome is written back to the model, which is
     * marked processed.
     */
    public void articlePostProcessor(String articleId) {
        Logger.log("dgdg articleId=" + articleId);
        ImagesComposer.getInstance().populateImagesForArticle(articleId);
        ArticleModel articleModel = ArticlesComposer.getInstance().getArticle(articleId, "");

        boolean isImGif = false;
        boolean isImYoutube = false;
        String displayImageUrl = null;
        String displayImageId = null;
        String renderTypeStr = null;

        // The default is snippetExtended. A missing tag leaves renderTypeStr null, so valueOf
        // throws, as it does for an unknown name; both exceptions are swallowed and the default
        // stays. A tag value "gallery" gives TypeArticle.gallery.
        TypeArticle typeArticle = TypeArticle.snippetExtended;
        if (articleModel.get_tags() != null)
            renderTypeStr = TagType.getValueByTagType(articleModel.get_tags(), TagType.renderType);

        try {
            typeArticle = TypeArticle.valueOf(renderTypeStr);
        } catch (Exception e) {
        }
        articleModel.setTypeArticle(typeArticle);
        Logger.log("bva9 typeArticle=" + typeArticle);

        //Overriding tag article!!!
        String renderTypeOpenedStr = null;
        ArticleRenderType articleRenderType = null;
        if (articleModel.get_tags() != null)
            renderTypeOpenedStr = TagType.getValueByTagType(articleModel.get_tags(), TagType.renderTypeOpened);

        // The value is upper-cased before valueOf, so "video" would match a VIDEO constant. A null
        // value throws on toUpperCase and an unknown name throws in valueOf; both leave
        // articleRenderType null.
        try {
            articleRenderType = ArticleRenderType.valueOf(renderTypeOpenedStr.toUpperCase());
        } catch (Exception e) {
        }

        if (articleRenderType != null)
            articleModel.setTypeArticle(typeArticle);

        Logger.log("bva9 renderTypeOpenedStr=" + renderTypeOpenedStr + " articleRenderType=" + articleRenderType);

        //find image.
        //Как бы не окзывалось, главное картинка. Именно она должны быть выбрана. А отобразится то, что подходит.

        //first find image)
        if (articleModel.getMainImage() != null && articleModel.getMainImage().length() > 0) {
            displayImageId = articleModel.getMainImage();
            displayImageUrl = ImageUrlsProvider.getBigImage(displayImageId);
        }

        if (articleModel.get_imagesGif() != null
                && articleModel.get_imagesGif().size() > 0
                && displayImageUrl == null) {
            isImGif = true;
            displayImageId = articleModel.get_imagesGif().get(0);
            displayImageUrl = ImageUrlsProvider.getGifImage(displayImageId);

        }

        if (articleModel.get_imageGif() != null && articleModel.get_imageGif().length() > 0) {
            Logger.log("get_imageGif " + articleModel.getTitle());
            if (displayImageUrl == null) {
                Logger.log("url == null not getPresentedJsonString" + articleModel.getTitle());
                isImGif = true;
                displayImageId = articleModel.get_imageGif();
                displayImageUrl = ImageUrlsProvider.getGifImage(displayImageId);
            }

        }

        // A YouTube video always sets isImYoutube. When there is no main image, it replaces any
        // GIF chosen above with the video's thumbnail URL and uses the video id as the image id,
        // while isImGif stays true.
        if (articleModel.get_videoYoutube() != null && articleModel.get_videoYoutube().length() > 0) {
            isImYoutube = true;
            if (articleModel.getMainImage() != null && articleModel.getMainImage().length() > 0) {
                //take normal image
            } else {
                displayImageUrl = "http://i.ytimg.com/vi/" + articleModel.get_videoYoutube() + "/hqdefault.jpg";
                displayImageId = articleModel.get_videoYoutube(); //id hqdefault
            }
        }

        // Without an explicit renderTypeOpened value: gallery types or any GIF give GALLERY,
        // otherwise a video gives VIDEO, otherwise ARTICLE. GIF is tested first, so an article
        // with both a GIF and a video renders as GALLERY.
        if (articleRenderType == null) {
            if (articleModel.getTypeArticle() == TypeArticle.gallery || articleModel.getTypeArticle() == TypeArticle.galleryExtended || isImGif)
                articleModel.setArticleRenderType(ArticleRenderType.GALLERY);
            else if (isImYoutube) {
                articleModel.setArticleRenderType(ArticleRenderType.VIDEO);
            } else {
                articleModel.setArticleRenderType(ArticleRenderType.ARTICLE);
            }
        } else {
            articleModel.setArticleRenderType(articleRenderType);
        }

        // check if image is ok. TODO: do order. Image with image. Image metas.
        ImageMetaModel imageMetaModel = ImagesComposer.getInstance().getImageMeta(displayImageId);
        Logger.log("ytarwevb imageMetaModel=" + imageMetaModel);
        ImageType imageType = null;
        // A GIF is rejected when its original width is above 0 and both original sides are under
        // MIN_IMAGE_SIZE_TO_DISPLAY. Other types are rejected when the 1024 width is above 0, the
        // original width is under the minimum and the 1024 height is under the minimum. A
        // rejection clears displayImageId and records the type; metadata with a null type keeps
        // the image.
        if (imageMetaModel != null) {
            if (imageMetaModel.getType() != null) {
                if (imageMetaModel.getType() == ImageType.gif) {

                    if ( (imageMetaModel.getO_w() > 0 &&
                            imageMetaModel.getO_w() < SettingsProvider.MIN_IMAGE_SIZE_TO_DISPLAY &&
                            imageMetaModel.getO_h() < SettingsProvider.MIN_IMAGE_SIZE_TO_DISPLAY)) // important
                    {
                        displayImageId = null;
                        imageType = imageMetaModel.getType();
                    }

                } else {

                    if ((imageMetaModel.
                            getW1024_w() > 0 &&
                            imageMetaModel.getO_w() < SettingsProvider.MIN_IMAGE_SIZE_TO_DISPLAY &&
                            imageMetaModel.getW1024_h() < SettingsProvider.MIN_IMAGE_SIZE_TO_DISPLAY)) {
                        displayImageId = null;
                        imageType = imageMetaModel.getType();
                    }


                }
            }
        } else {
            // With no metadata at all, the image id is cleared as well.
            displayImageId = null;
        }

        articleModel.setImGif(isImGif);
        articleModel.setImYoutube(isImYoutube);
        articleModel.setProcessed(true); //ok!
        articleModel.setProcessedImageType(imageType);
        articleModel.setProcessedImageUrl(displayImageUrl);
        // A cleared id falls back to the empty-image id and URL, overwriting the URL set just
        // above. imageType is non-null only when an image was rejected for its size.
        if (displayImageId != null) {
            articleModel.setProcessedImageId(displayImageId);
        } else {
            articleModel.setProcessedImageId(ImagesComposer.EMPTY_IMAGE_ID);
            articleModel.setProcessedImageUrl(ImageUrlsProvider.getEmptyImage());
        }
    }
}

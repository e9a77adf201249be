/*
 * Turns one article's stored data into an ordered list of ArticleViewItemModel entries for
 * display: a main image and a title, then one item per recognised element of the article's
 * presented JSON body, any further image ids the model lists, and a closing WEBANIMATOR entry. The
 * constructor loads the ArticleModel from ArticlesComposer, takes the model's two item lists and
 * reads the articleCut tag. renderTitles and renderPresentedJson append to two staging lists, and
 * commitArticles then moves the staged items into the lists taken from the model. When articleCut
 * is on, paragraph, image and text-length counters shared by both render methods decide when later
 * body elements stop being rendered and are only counted as skipped. Each render method is guarded
 * by a flag on the ArticleModel that it sets once it finishes.
 */
package com.drarotro.views.fragments.article;

import android.content.Context;
import android.text.Html;

import com.drarotro.common.Logger;
import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.ArticlesComposer;
import com.drarotro.composers.ImagesComposer;
import com.drarotro.enums.ImageType;
import com.drarotro.enums.TagType;
import com.drarotro.models.ArticleModel;
import com.drarotro.models.ImageMetaModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleViewComposer {

    /**
     * Values of an entry's "name" field that pick how renderPresentedJson turns the entry into an
     * item; matching uses String.equals, so it is exact and case-sensitive.
     */
    public static String INSTAGRAM = "instagram";
    public static String TWITTER = "twitter";
    public static String PRESERVE = "preserve";

    public static String NAME_P = "p";

    /**
     * All four heading levels are rendered as the same H1_TEXT item type.
     */
    public static String NAME_H1 = "h1";
    public static String NAME_H2 = "h2";
    public static String NAME_H3 = "h3";
    public static String NAME_H4 = "h4";

    /**
     * An img entry whose src equals the main image id is ignored, so the main image is not shown
     * twice.
     */
    public static String NAME_IMG = "img";

    public static String NAME_UL = "ul";

    /**
     * Entries with this name need an "objectId" field, or they produce nothing.
     */
    public static String NAME_YOUTUBE = "videoYoutube";


    /**
     * Copied onto every item built here, so each item carries its article and feed ids.
     */
    String articleId;
    String feedId;
    /**
     * The "body" array parsed from the model's presented JSON string; when it stays null, no body
     * entries are rendered and only the extra-image pass and the closing entry run.
     */
    JSONArray presentedBody;

    /**
     * Lists obtained from articleModel in the constructor; commitArticles appends staged items to
     * them. The text list receives only the title, paragraph-like items and the WEBANIMATOR entry.
     */
    private List<ArticleViewItemModel> articletemModels;
    private List<ArticleViewItemModel> articletemModelsText;
    /**
     * Staging lists that the render methods fill; commitArticles swaps in fresh empty lists after
     * copying them over.
     */
    private List<ArticleViewItemModel> articletemModelsTemp = new ArrayList<>();
    private List<ArticleViewItemModel> articletemModelsTextTemp = new ArrayList<>();


    /**
     * Only stored and returned through the accessors below; the render methods check the model's
     * own rendered flags instead.
     */
    private boolean presentedJsonFilled;
    private boolean titleFilled;

    ArticleModel articleModel;

    /**
     * Counters shared by renderTitles and renderPresentedJson that controlArticleCut reads;
     * initItems resets numOfImages and totalTextLength but not numOfParagraph.
     */
    int numOfImages = 0;
    int numOfParagraph = 0;

    int totalTextLength = 0;
    /**
     * Counts of dropped elements, reported on the WEBANIMATOR item. Skipped images include images
     * rejected as too small as well as tweets, Instagram posts, YouTube videos and images dropped
     * after a cut.
     */
    int numOfSkippedParagraph = 0;
    int numOfSkippedImages = 0;
    boolean youTubeRendered = false;
    /**
     * Once true, every later body element is counted as skipped instead of rendered; only
     * initItems sets it back to false.
     */
    boolean skipCuaseOfCut = false;
    /**
     * Enables the cut logic; taken from the article's articleCut tag in the constructor.
     */
    private boolean articleCut = false;

    /**
     * Set by renderTitles when a processed image exists, and compared with each body img src.
     */
    String _mainImageId;
    Context context;

    /**
     * getArticle must return a model here; a null result would make the next line throw a
     * NullPointerException.
     */
    public ArticleViewComposer(String articleId, String feedId, Context context) {


        Logger.log("rot9");
        this.articleId = articleId;
        this.feedId = feedId;

        articleModel = ArticlesComposer.getInstance().getArticle(articleId, "articlecomp");

        articletemModels = articleModel.getArticleViewItemModels();
        articletemModelsText = articleModel.getArticleViewItemTextModels();


        articleCut = false;
        // Boolean.valueOf yields true only for a case-insensitive "true", so a value such as "yes"
        // or "1" leaves articleCut false; it does not throw, so the catch is never reached in
        // practice.
        String articleCutStr = TagType.getValueByTagType(articleModel.get_tags(), TagType.articleCut);
        Logger.log("nvv9 articleCutStr = " + articleCutStr);

        if (articleCutStr != null && articleCutStr.length() > 0) {
            try {
                articleCut = Boolean.valueOf(articleCutStr);
            } catch (Exception e) {

            }
        }

        Logger.log("nvv9 articleCut = " + articleCut);

        articleModel.setArticleCut(articleCut);

        // Zeroes the counters and the cut flag before any render method runs.
        initItems();
    }

    /**
     * Drops references to the model and lists; afterwards commitArticles and the render methods
     * would hit null fields and throw, so call it only once the composer is done.
     * articletemModelsTextTemp keeps its list.
     */
    public void clearAll() {
        articleModel = null;

        articletemModels = null;
        articletemModelsText = null;
        articletemModelsTemp = null;

        presentedBody = null;
        context = null;
    }

    /**
     * Call after one or more render calls: staged items are appended in the order they were
     * staged, and staging restarts empty, so a second commit with no rendering in between adds
     * nothing.
     */
    public void commitArticles() {
        articletemModels.addAll(articletemModelsTemp);
        articletemModelsText.addAll(articletemModelsTextTemp);
        articletemModelsTemp = new ArrayList<>();
        articletemModelsTextTemp = new ArrayList<>();
    }

    private void populatePositions() {

    }

    /**
     * Adds the main image item, then the title item, to staging; runs only while the model's
     * titlesRendered flag is false and sets that flag at the end.
     */
    public void renderTitles() {
        if (!articleModel.isTitlesRendered()) {
            Logger.log("yuoaoqd Composer articleModel.getProcessedImageId() = " + articleModel.getProcessedImageId());

            // The processed image id, when present, becomes the main image and is remembered in
            // _mainImageId.
            if (articleModel.getProcessedImageId() != null) {
                String imageId = articleModel.getProcessedImageId();

                ImageMetaModel imageMetaModel = ImagesComposer.getInstance().getImageMeta(imageId);

                ArticleViewItemModel articleViewItemModelMainImage = new ArticleViewItemModel();
                articleViewItemModelMainImage.setArticleId(articleId);
                articleViewItemModelMainImage.setFeedId(feedId);

                // Missing metadata or a metadata entry without a type falls back to a plain IMG
                // item, just as a non-GIF type does.
                if (imageMetaModel != null && imageMetaModel.getType() != null) {

                    if (imageMetaModel.getType() == ImageType.gif) {
                        Logger.log("yuoaoqd  imageType!=null  its GIF");
                        articleViewItemModelMainImage.setType(ArticleViewItemModel.Type.GIF);
                        articleViewItemModelMainImage.setImageId(articleModel.getProcessedImageId());

                    } else {
                        Logger.log("yuoaoqd  imageType!=null  its IMG");
                        articleViewItemModelMainImage.setType(ArticleViewItemModel.Type.IMG);
                        articleViewItemModelMainImage.setImageId(articleModel.getProcessedImageId());

                    }
                } else {
                    Logger.log("yuoaoqd  imageType==null  its IMG with tyoe");
                    articleViewItemModelMainImage.setType(ArticleViewItemModel.Type.IMG);
                    articleViewItemModelMainImage.setImageId(articleModel.getProcessedImageId());
                }

                articleViewItemModelMainImage.setMainImage(true);
                _mainImageId = articleModel.getProcessedImageId();
                articletemModelsTemp.add(articleViewItemModelMainImage);
                // The real main image counts toward numOfImages and triggers a cut check; the
                // placeholder in the else branch does neither.
                numOfImages++;
                Logger.log("patuan added image");
                controlArticleCut();
            } else {
                Logger.log("patuan NOOO processed image");
                // With no processed image, a placeholder IMG item with a null image id is still
                // staged ahead of the title, and _mainImageId stays unset.
                ArticleViewItemModel articleViewItemModelMainImage = new ArticleViewItemModel();
                articleViewItemModelMainImage.setArticleId(articleId);
                articleViewItemModelMainImage.setFeedId(feedId);
                articleViewItemModelMainImage.setType(ArticleViewItemModel.Type.IMG);
                articleViewItemModelMainImage.setImageId(null);
                articleViewItemModelMainImage.setMainImage(true);
                articletemModelsTemp.add(articleViewItemModelMainImage);
            }


            ArticleViewItemModel articleViewItemModelTitle = new ArticleViewItemModel();
            articleViewItemModelTitle.setArticleId(articleId);
            articleViewItemModelTitle.setFeedId(feedId);
            articleViewItemModelTitle.setType(ArticleViewItemModel.Type.TITLE);
            articleViewItemModelTitle.setTitle(articleModel.getTitle());
            articletemModelsTemp.add(articleViewItemModelTitle);

            // The same title item object is shared by both staging lists.
            articletemModelsTextTemp.add(articleViewItemModelTitle);

            articleModel.setTitlesRendered(true);

        }
    }

    /**
     * Builds items for the presented JSON body, then for any extra image ids, removes one
     * main-image duplicate, and ends with a WEBANIMATOR item; runs only while the model's
     * presentedJsonRendered flag is false.
     */
    public void renderPresentedJson() {

        if (!articleModel.isPresentedJsonRendered()) {

            // The string is parsed only when the model holds no parsed object; if it does,
            // presentedBody is not assigned here and keeps whatever value it already had.
            if (articleModel.getPresentedJsonObject() == null) {

                try {
                    if (articleModel.getPresentedJsonString() != null && articleModel.getPresentedJsonString().length() > 0) {
                        // The first character of the stored string is dropped before parsing, and
                        // the "body" key must hold an array. Any failure, including a missing key,
                        // is swallowed and leaves presentedBody null.
                        presentedBody = new JSONObject(articleModel.getPresentedJsonString().substring(1)).getJSONArray("body");
                    }
                } catch (Exception e) {

                }
            }

            if (presentedBody != null) {
                JSONObject entryObject;

                for (int i = 0; i < presentedBody.length(); i++) {

                    // A JSONException while reading an entry skips just that entry, including
                    // anything it had not yet staged; the loop goes on with the next index.
                    try {
                        entryObject = presentedBody.getJSONObject(i);
                        Logger.log("nopbda getJSONObject=" + entryObject.toString());

                        String name = null;
                        String src = null;
                        JSONArray li = null;
                        String type = null;
                        String textHtml = null;
                        String body = null;
                        String description = null;
                        String authorImageOriginal = null;
                        String authorName = null;
                        String authorImageId = null;
                        String image = null;
                        String objectId = null;


                        // Every field is optional; an absent key leaves its local variable null,
                        // and each branch below checks the fields it needs.
                        if (entryObject.has("name")) {
                            name = entryObject.getString("name");
                        }

                        if (entryObject.has("li")) {
                            li = entryObject.getJSONArray("li");
                        }

                        if (entryObject.has("type")) {
                            type = entryObject.getString("type");
                        }

                        if (entryObject.has("src")) {
                            src = entryObject.getString("src");
                        }

                        if (entryObject.has("textHtml")) {
                            textHtml = entryObject.getString("textHtml");
                        }

                        if (entryObject.has("objectId")) {
                            objectId = entryObject.getString("objectId");
                        }

                        if (entryObject.has("authorName")) {
                            authorName = entryObject.getString("authorName");
                        }

                        // The same "authorImage" value is kept twice, once as the image id and
                        // once as the original value passed to Instagram items.
                        if (entryObject.has("authorImage")) {
                            authorImageId = entryObject.getString("authorImage");
                            authorImageOriginal = entryObject.getString("authorImage");
                        }

                        if (entryObject.has("body")) {
                            body = entryObject.getString("body");
                        }

                        if (entryObject.has("description")) {
                            description = entryObject.getString("description");
                        }

                        if (entryObject.has("image")) {
                            image = entryObject.getString("image");
                        }

                        // Dispatch on name; an entry with no name or an unrecognised name produces
                        // no item and is not counted as skipped.
                        if (name != null && name.equals(ArticleViewComposer.NAME_UL)) {


                            if (li != null) {

                                // The same pattern recurs in each branch: render while no cut has
                                // happened, otherwise only raise a skipped counter.
                                if (!skipCuaseOfCut) {
                                    ArticleViewItemModel articleViewItemModel = new ArticleViewItemModel();
                                    articleViewItemModel.setShowFade(true);

                                    articleViewItemModel.setArticleId(articleId);

                                    articleViewItemModel.setFeedId(feedId);


                                    String textLi = "";


                                    // Each list entry becomes a line with a leading bullet between
                                    // non-breaking spaces, e.g. ["a","b"] gives
                                    // "<br/>&#160;&#8226;&#160;a<br/><br/>&#160;&#8226;&#160;b<br/>".
                                    for (int li_i = 0; li_i < li.length(); li_i++) {
                                        String liTextOne = "<br/>&#160;&#8226;&#160;" + li.getString(li_i) + "<br/>";

                                        textLi = textLi + liTextOne;
                                    }


                                    articleViewItemModel.setText(textLi);

                                    articleViewItemModel.setJsonArray(li);


                                    articleViewItemModel.setType(ArticleViewItemModel.Type.UL_TEXT);
                                    articletemModelsTemp.add(articleViewItemModel);

                                    articletemModelsTextTemp.add(articleViewItemModel);

                                    numOfParagraph++;
                                    Logger.log("losy9 li =" + textLi);
                                    // The length counted includes the HTML markup, not just the
                                    // visible text.
                                    totalTextLength = totalTextLength + textLi.length();

                                    // The cut is checked after this item is counted, so the item
                                    // that trips the cut is still shown and becomes the last
                                    // rendered text item, marked with a trailing "...".
                                    controlArticleCut();
                                    if (skipCuaseOfCut) {
                                        articleViewItemModel.setText(articleViewItemModel.getText() + "...");

                                        // The scroll text is the last 20 characters of the
                                        // markup-free text: a plain text of 50 characters gives
                                        // substring(30, 50), and one of 20 characters or fewer is
                                        // used whole.
                                        String clearText = Html.fromHtml(textLi).toString();
                                        Logger.log("jbc9 clearText =" + clearText);
                                        if (clearText.length() > 20){
                                            String textToScroll = clearText.substring(clearText.length() - 20, clearText
                                                    .length());
                                            articleModel.setScrollText(textToScroll);
                                        }else {
                                            articleModel.setScrollText(clearText);
                                        }
                                    }
                                } else {
                                    numOfSkippedParagraph++;
                                }
                            }
                        }else if (name != null && name.equals(ArticleViewComposer.PRESERVE)) {

                            // Preserved HTML becomes a WEBVIEW item; it is not added to the text
                            // list, is not counted as a paragraph and never triggers a cut check,
                            // though a skipped one counts as a skipped paragraph.
                            if (textHtml != null) {

                                if (!skipCuaseOfCut) {
                                    ArticleViewItemModel articleViewItemModel = new ArticleViewItemModel();
                                    articleViewItemModel.setShowFade(true);

                                    articleViewItemModel.setArticleId(articleId);

                                    articleViewItemModel.setFeedId(feedId);

                                    articleViewItemModel.setHtml(textHtml);


                                    articleViewItemModel.setType(ArticleViewItemModel.Type.WEBVIEW);
                                    articletemModelsTemp.add(articleViewItemModel);

                                } else {
                                    numOfSkippedParagraph++;
                                }


                            }
                        } else if (name != null && name.equals(ArticleViewComposer.TWITTER)) {

                            // Tweets are rendered without counting toward numOfImages or
                            // triggering a cut check; a dropped tweet counts as a skipped image.
                            if (!skipCuaseOfCut) {

                                ArticleViewItemModel articleViewItemModel = new ArticleViewItemModel();

                                articleViewItemModel.setShowFade(true);
                                articleViewItemModel.setArticleId(articleId);
                                articleViewItemModel.setFeedId(feedId);


                                articleViewItemModel.setTwitterBody(body);
                                articleViewItemModel.setImageId(image);


                                // Registers the tweet image with ImagesComposer, which the
                                // extra-image pass below asks through isImageExistInArticle before
                                // adding an image.
                                if (image != null) {
                                    ImagesComposer.getInstance().putImageForArticle(articleId, image);
                                }


                                articleViewItemModel.setAuthor(authorName);
                                articleViewItemModel.setAuthorImageId(authorImageId);


                                articleViewItemModel.setType(ArticleViewItemModel.Type.TWITTER);
                                articletemModelsTemp.add(articleViewItemModel);
                            } else {
                                numOfSkippedImages++;
                            }


                        } else if (name != null && name.equals(ArticleViewComposer.INSTAGRAM)) {

                            // Same handling as tweets, with the description and the original
                            // author image value added.
                            if (!skipCuaseOfCut) {
                                ArticleViewItemModel articleViewItemModel = new ArticleViewItemModel();

                                articleViewItemModel.setShowFade(true);
                                articleViewItemModel.setArticleId(articleId);
                                articleViewItemModel.setFeedId(feedId);
                                Logger.log("inatat description=" + description);
                                articleViewItemModel.setDescription(description);
                                articleViewItemModel.setImageId(image);


                                if (image != null) {
                                    ImagesComposer.getInstance().putImageForArticle(articleId, image);
                                }


                                articleViewItemModel.setAuthor(authorName);
                                articleViewItemModel.setAuthorImageId(authorImageId);
                                Logger.log("inatat authorImageOriginal=" + authorImageOriginal);
                                articleViewItemModel.setAuthorImageOriginal(authorImageOriginal);


                                articleViewItemModel.setType(ArticleViewItemModel.Type.INSTAGRAM);
                                articletemModelsTemp.add(articleViewItemModel);
                            } else {
                                numOfSkippedImages++;
                            }


                        } else if (name != null && name.equals(ArticleViewComposer.NAME_P)) {

                            // Paragraphs need textHtml; they count toward numOfParagraph and
                            // totalTextLength and can trip the cut, just like list and heading
                            // items.
                            if (textHtml != null) {


                                if (!skipCuaseOfCut) {
                                    ArticleViewItemModel articleViewItemModel = new ArticleViewItemModel();
                                    articleViewItemModel.setShowFade(true);

                                    articleViewItemModel.setArticleId(articleId);
                                    articleViewItemModel.setFeedId(feedId);
                                    articleViewItemModel.setText(textHtml);

                                    articleViewItemModel.setType(ArticleViewItemModel.Type.TEXT);
                                    articletemModelsTemp.add(articleViewItemModel);

                                    articletemModelsTextTemp.add(articleViewItemModel);

                                    numOfParagraph++;
                                    Logger.log("losy9 textHtml =" + textHtml);
                                    totalTextLength = totalTextLength + textHtml.length();

                                    controlArticleCut();
                                    if (skipCuaseOfCut) {
                                        articleViewItemModel.setText(articleViewItemModel.getText() + "...");

                                        String clearText = Html.fromHtml(textHtml).toString();
                                        Logger.log("jbc9 clearText =" + clearText);
                                        if (clearText.length() > 20){
                                            String textToScroll = clearText.substring(clearText.length() - 20, clearText
                                                    .length());
                                            articleModel.setScrollText(textToScroll);
                                        }else {
                                            articleModel.setScrollText(clearText);
                                        }
                                    }
                                } else {
                                    numOfSkippedParagraph++;
                                }


                            }
                        } else if (name != null && name.equals(ArticleViewComposer.NAME_IMG)) {

                            // An img with no src, or with the main image's id, is dropped without
                            // touching any counter.
                            if (src != null && !src.equals(_mainImageId)) {
                                ImageMetaModel imageMetaModel = ImagesComposer.getInstance().getImageMeta(src);


                                Logger.log("nopbda 1 imageMetaModel=" + imageMetaModel + " imageId=" + src);
                                boolean imageTooSmall = false;
                                if (imageMetaModel != null) {
                                    // An image counts as too small only when both its width and
                                    // height are below MIN_IMAGE_SIZE_TO_DISPLAY; without metadata
                                    // it is shown.
                                    if (imageMetaModel.getW1024_w() < SettingsProvider.MIN_IMAGE_SIZE_TO_DISPLAY
                                            && imageMetaModel
                                            .getW1024_h() < SettingsProvider.MIN_IMAGE_SIZE_TO_DISPLAY) {
                                        Logger.log("nopb 1 imageTooSmall!!!");
                                        imageTooSmall = true;
                                    }
                                }


                                // A too-small image is counted as skipped even when no cut has
                                // happened.
                                if (!skipCuaseOfCut && !imageTooSmall) {
                                    Logger.log("losy9 2 src=" + src);

                                    // Only the exact type string "gif" yields a GIF item,
                                    // registered with putGifForArticle; every other type yields an
                                    // IMG item registered with putImageForArticle.
                                    if (type != null && type.equals("gif")) {
                                        Logger.log("losy9 3 is GIIF src=" + src);
                                        ArticleViewItemModel articleViewItemModelGif = new ArticleViewItemModel();

                                        articleViewItemModelGif.setArticleId(articleId);
                                        articleViewItemModelGif.setFeedId(feedId);
                                        articleViewItemModelGif.setType(ArticleViewItemModel.Type.GIF);
                                        articleViewItemModelGif.setImageId(src);

                                        ImagesComposer.getInstance().putGifForArticle(articleId, src);

                                        articletemModelsTemp.add(articleViewItemModelGif);


                                    } else {

                                        ArticleViewItemModel articleViewItemModel = new ArticleViewItemModel();

                                        articleViewItemModel.setArticleId(articleId);
                                        articleViewItemModel.setFeedId(feedId);
                                        articleViewItemModel.setImageId(src);

                                        ImagesComposer.getInstance().putImageForArticle(articleId, src);


                                        articleViewItemModel.setType(ArticleViewItemModel.Type.IMG);
                                        articletemModelsTemp.add(articleViewItemModel);


                                    }
                                    // Shown images count toward numOfImages and trigger a cut
                                    // check, as YouTube videos and extra images also do.
                                    numOfImages++;
                                    controlArticleCut();


                                } else {
                                    numOfSkippedImages++;
                                }
                            }

                        } else if (name != null && name.equals(ArticleViewComposer.NAME_YOUTUBE)) {

                            // A YouTube entry without objectId is dropped without being counted;
                            // its optional "image" value is stored as the item's image id.
                            if (objectId != null) {

                                if (!skipCuaseOfCut) {
                                    ArticleViewItemModel articleViewItemModel = new ArticleViewItemModel();

                                    articleViewItemModel.setArticleId(articleId);
                                    articleViewItemModel.setFeedId(feedId);
                                    articleViewItemModel.setOnlyYoutube(false);
                                    articleViewItemModel.setYouTubeVideo(objectId);


                                    articleViewItemModel.setType(ArticleViewItemModel.Type.VIDEO_YOUTUBE);
                                    articleViewItemModel.setImageId(image);
                                    articletemModelsTemp.add(articleViewItemModel);

                                    Logger.log("youtubeee img=" + image);
                                    numOfImages++;
                                    controlArticleCut();
                                } else {
                                    numOfSkippedImages++;
                                }

                            }


                        } else if (name != null && (name.equals(ArticleViewComposer.NAME_H1) || name.equals
                                (ArticleViewComposer.NAME_H2) || name.equals(ArticleViewComposer.NAME_H3) || name
                                .equals(ArticleViewComposer.NAME_H4))) {

                            // Headings follow the paragraph rules: they need textHtml, count as
                            // paragraphs and text length, and can trip the cut.
                            if (textHtml != null) {

                                if (!skipCuaseOfCut) {
                                    ArticleViewItemModel articleViewItemModel = new ArticleViewItemModel();

                                    articleViewItemModel.setArticleId(articleId);
                                    articleViewItemModel.setShowFade(true);
                                    articleViewItemModel.setFeedId(feedId);
                                    articleViewItemModel.setText(textHtml);

                                    articleViewItemModel.setType(ArticleViewItemModel.Type.H1_TEXT);
                                    articletemModelsTemp.add(articleViewItemModel);

                                    articletemModelsTextTemp.add(articleViewItemModel);

                                    numOfParagraph++;
                                    Logger.log("nme09 comp textHtml =" + textHtml);
                                    Logger.log("nme09 comp pre totalTextLength=" + totalTextLength);
                                    totalTextLength = totalTextLength + textHtml.length();
                                    Logger.log("nme09 comp post totalTextLength=" + totalTextLength);
                                    controlArticleCut();
                                    if (skipCuaseOfCut) {

                                        articleViewItemModel.setText(articleViewItemModel.getText() + "...");

                                        String clearText = Html.fromHtml(textHtml).toString();
                                        Logger.log("jbc9 clearText =" + clearText);
                                        if (clearText.length() > 20){
                                            String textToScroll = clearText.substring(clearText.length() - 20, clearText
                                                    .length());
                                            articleModel.setScrollText(textToScroll);
                                        }else {
                                            articleModel.setScrollText(clearText);
                                        }
                                    }
                                } else {
                                    numOfSkippedParagraph++;
                                }


                            }
                        }

                    } catch (JSONException e) {

                    }
                }
            }


            // Adds an IMG item for each image id of the model that isImageExistInArticle does not
            // report for this article, e.g. ids not registered by the tweet, Instagram or img
            // branches above.
            if (articleModel.get_images() != null && articleModel.get_images().size() > 0) {

                for (String imageIdImg : articleModel.get_images()) {

                    if (!ImagesComposer.getInstance().isImageExistInArticle(articleId, imageIdImg)) {

                        if (!skipCuaseOfCut) {

                            ArticleViewItemModel articleViewItemModelImgsImg = new ArticleViewItemModel();

                            articleViewItemModelImgsImg.setArticleId(articleId);
                            articleViewItemModelImgsImg.setFeedId(feedId);
                            articleViewItemModelImgsImg.setType(ArticleViewItemModel.Type.IMG);
                            articleViewItemModelImgsImg.setImageId(imageIdImg);
                            articletemModelsTemp.add(articleViewItemModelImgsImg);
                            numOfImages++;
                            controlArticleCut();
                        } else {
                            numOfSkippedImages++;
                        }
                    }

                }
            }


            //lets remove mainImage from body
            String mainImageLoc = articleModel.getProcessedImageId();
            Logger.log("jshock mainImageLoc as getMainImage = " + mainImageLoc);
            // Removes at most one IMG item matching the processed image id from staging. The scan
            // also covers a main-image item staged by renderTitles if commitArticles has not run
            // since then.
            if (mainImageLoc != null && !mainImageLoc.isEmpty()) {
                ArticleViewItemModel modelToRemove = null;
                // The loop does not stop at a match, so with several matching IMG items the last
                // one is removed.
                for (ArticleViewItemModel articleViewItemModel : articletemModelsTemp) {
                    if (articleViewItemModel.getType() == ArticleViewItemModel.Type.IMG) {
                        Logger.log("jshock i'm IMG");
                        if (articleViewItemModel.getImageId().equals(mainImageLoc)) {
                            Logger.log("jshock REMOVEEEE " + articleViewItemModel.getImageId());
                            modelToRemove = articleViewItemModel;
                        }
                    }
                }
                if (modelToRemove != null) {
                    articletemModelsTemp.remove(modelToRemove);
                } else {
                    // Without a matching item, a staged list that starts with an IMG item loses
                    // that first item instead.
                    if (articletemModelsTemp.size() > 0 && articletemModelsTemp.get(0).getType() ==
                            ArticleViewItemModel.Type.IMG) {
                        Logger.log("jshock REMOVEEEE 00");
                        articletemModelsTemp.remove(0);
                    }
                }
            }


            // Closing item carrying the skipped counts and whether a cut happened; it is added to
            // both staging lists.
            ArticleViewItemModel articleViewItemModelWebAnim = new ArticleViewItemModel();

            articleViewItemModelWebAnim.setArticleId(articleId);
            articleViewItemModelWebAnim.setFeedId(feedId);

            articleViewItemModelWebAnim.setNumOfSkippedImages(numOfSkippedImages);
            articleViewItemModelWebAnim.setNumOfSkippedParagraphs(numOfSkippedParagraph);
            articleViewItemModelWebAnim.setCutted(skipCuaseOfCut);

            articleViewItemModelWebAnim.setType(ArticleViewItemModel.Type.WEBANIMATOR);
            articletemModelsTemp.add(articleViewItemModelWebAnim);

            articletemModelsTextTemp.add(articleViewItemModelWebAnim);

            // Set only after the closing item is staged, so a model whose render finished is never
            // rendered twice by any composer.
            articleModel.setPresentedJsonRendered(true);
        }
    }

    /**
     * Empties the committed list, the image-item staging list and the model's item list; the text
     * lists and the counters are left as they are.
     */
    public void resetComposedItems() {
        articletemModels.clear();
        articletemModelsTemp.clear();
        articleModel.getArticleViewItemModels().clear();
    }

    /**
     * Resets the length, image and cut state before rendering; numOfParagraph keeps its value.
     */
    public void initItems() {
        Logger.log("rot9");
        totalTextLength = 0;
        skipCuaseOfCut = false;
        numOfImages = 0;
    }


    /**
     * With articleCut on, skipCuaseOfCut becomes true once numOfParagraph exceeds 9, that is on
     * the tenth paragraph-like item: with ten p entries the tenth is shown with "..." and the rest
     * are skipped.
     */
    private void controlArticleCut() {
        if (articleCut) {
            if (totalTextLength > 2000) {

            }
            if (numOfImages > 7) {

            }
            if (numOfParagraph > 9) {

                skipCuaseOfCut = true;
            }
        }

        Logger.log("nme09 totalTextLength=" + totalTextLength);
        Logger.log("nme09 numOfImages=" + numOfImages);
        Logger.log("nme09 articleCut=" + articleCut);
        Logger.log("nme09 skipCuaseOfCut=" + skipCuaseOfCut);
    }

    /**
     * Removes the last item of the model's item list; when the list ends with committed output of
     * renderPresentedJson that item is its WEBANIMATOR entry. An empty list gives index -1, which
     * List.remove rejects with an exception.
     */
    public static void removeBrowserGap(ArticleModel articleModel) {


        articleModel.getArticleViewItemModels().remove(articleModel.getArticleViewItemModels().size()
                - 1);


    }


    /**
     * Returns the list itself, not a copy, so callers see later commits.
     */
    public List<ArticleViewItemModel> getArticletemModels() {
        return articletemModels;
    }

    public void setArticletemModels(List<ArticleViewItemModel> articletemModels) {
        this.articletemModels = articletemModels;
    }


    public boolean isTitleFilled() {
        return titleFilled;
    }

    public void setTitleFilled(boolean titleFilled) {
        this.titleFilled = titleFilled;
    }

    public boolean isPresentedJsonFilled() {
        return presentedJsonFilled;
    }

    public void setPresentedJsonFilled(boolean presentedJsonFilled) {
        this.presentedJsonFilled = presentedJsonFilled;
    }


    public List<ArticleViewItemModel> getArticletemModelsText() {
        return articletemModelsText;
    }

    public void setArticletemModelsText(List<ArticleViewItemModel> articletemModelsText) {
        this.articletemModelsText = articletemModelsText;
    }

    /**
     * commitArticles replaces this list, so a reference obtained before a commit keeps pointing at
     * the old list, which still holds the items that were already committed.
     */
    public List<ArticleViewItemModel> getArticletemModelsTextTemp() {
        return articletemModelsTextTemp;
    }

    public void setArticletemModelsTextTemp(List<ArticleViewItemModel> articletemModelsTextTemp) {
        this.articletemModelsTextTemp = articletemModelsTextTemp;
    }

}

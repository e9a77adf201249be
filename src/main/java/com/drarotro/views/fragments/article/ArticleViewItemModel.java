/*
 * Holds the data for one item as a mutable bean. Every field has a plain getter and setter with no
 * validation, so unset fields keep Java defaults (null, 0 or false) and callers decide which
 * fields matter for a given type.
 */
package com.drarotro.views.fragments.article;

import org.json.JSONArray;

import ru.pelraro.android.mytarget.nativeads.NativePromoAd;

public class ArticleViewItemModel {
	/**
	 * Null until setType is called; nothing in this class ties its value to which other fields are
	 * filled.
	 */
	private Type type;
	private String html;
	private String text;
	private String imageId;
	/**
	 * Holds JSON as raw text and is never parsed here, unlike jsonArray, which is stored as an
	 * already built JSONArray.
	 */
	private String jsonModel;
	private String articleId;
	private String feedId;
	/**
	 * gapHeight and resporkaHeight are separate plain ints with no unit or bounds checked here;
	 * each defaults to 0.
	 */
	private int gapHeight;
	private String title;
	private String youTubeVideo;
	private String galleryImageId;
	/**
	 * Stored and returned by reference, so changes made to the array through the getter are seen
	 * by every holder of this model.
	 */
	private JSONArray jsonArray;
	private boolean onlyYoutube;
	private String twitterObjId;
	private String twitterBody;
	private String description;
	private String author;
	private String authorImageId;
	private String authorImageOriginal;
	private boolean mainImage;
	/**
	 * Both counters start at 0 and change only through their setters; no range is enforced, so
	 * negative values are stored as given.
	 */
	private int numOfSkippedImages;
	private int numOfSkippedParagraphs;
	/**
	 * Kept as the same object passed to setNativePromoAd; this model neither creates nor releases
	 * it.
	 */
	private NativePromoAd nativePromoAd;
	private boolean showFade;
	private String gifId;
	private int resporkaHeight;

	private boolean cutted;

	/**
	 * Plain int defaulting to 0 and not kept in step with any list, so it goes stale if the item
	 * moves and nobody sets it again.
	 */
	private int position;

	public String getGifId() {
		return gifId;
	}

	public void setGifId(String gifId) {
		this.gifId = gifId;
	}

	public boolean isShowFade() {
		return showFade;
	}

	public void setShowFade(boolean showFade) {
		this.showFade = showFade;
	}

	/**
	 * Constants get ordinal() values in declaration order, 0 for INSTAGRAM up to 15 for RASPORKA,
	 * so inserting or moving one shifts the ordinals of those after it; the trailing comma is
	 * legal Java.
	 */
	public enum Type {
		INSTAGRAM, WEBVIEW,

		BANNER_NATIVE, ARTICLE_CUT, GALLERY, VIDEO_YOUTUBE, TITLE, TWITTER, TEXT, H1_TEXT, UL_TEXT, IMG, GIF, BROWSER_GAP,WEBANIMATOR,RASPORKA,
	}
	public NativePromoAd getNativePromoAd() {
		return nativePromoAd;
	}

	public void setNativePromoAd(NativePromoAd nativePromoAd) {
		this.nativePromoAd = nativePromoAd;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	/**
	 * Replaces the reference only; the previous array is neither cleared nor copied.
	 */
	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public String getTwitterObjId() {
		return twitterObjId;
	}

	public void setTwitterObjId(String twitterObjId) {
		this.twitterObjId = twitterObjId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTwitterBody() {
		return twitterBody;
	}

	public void setTwitterBody(String twitterBody) {
		this.twitterBody = twitterBody;
	}

	public boolean isMainImage() {
		return mainImage;
	}

	public void setMainImage(boolean mainImage) {
		this.mainImage = mainImage;
	}

	public String getAuthorImageId() {
		return authorImageId;
	}

	public void setAuthorImageId(String authorImageId) {
		this.authorImageId = authorImageId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthorImageOriginal() {
		return authorImageOriginal;
	}

	public void setAuthorImageOriginal(String authorImageOriginal) {
		this.authorImageOriginal = authorImageOriginal;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getJsonModel() {
		return jsonModel;
	}

	public void setJsonModel(String jsonModel) {
		this.jsonModel = jsonModel;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public int getGapHeight() {
		return gapHeight;
	}

	public void setGapHeight(int gapHeight) {
		this.gapHeight = gapHeight;
	}

	public int getResporkaHeight() {
		return resporkaHeight;
	}

	public void setResporkaHeight(int resporkaHeight) {
		this.resporkaHeight = resporkaHeight;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getYouTubeVideo() {
		return youTubeVideo;
	}

	public void setYouTubeVideo(String youTubeVideo) {
		this.youTubeVideo = youTubeVideo;
	}

	public boolean isOnlyYoutube() {
		return onlyYoutube;
	}

	public void setOnlyYoutube(boolean onlyYoutube) {
		this.onlyYoutube = onlyYoutube;
	}

	public String getGalleryImageId() {
		return galleryImageId;
	}

	public void setGalleryImageId(String galleryImageId) {
		this.galleryImageId = galleryImageId;
	}

	public int getNumOfSkippedImages() {
		return numOfSkippedImages;
	}

	public void setNumOfSkippedImages(int numOfSkippedImages) {
		this.numOfSkippedImages = numOfSkippedImages;
	}

	public int getNumOfSkippedParagraphs() {
		return numOfSkippedParagraphs;
	}

	public void setNumOfSkippedParagraphs(int numOfSkippedParagraphs) {
		this.numOfSkippedParagraphs = numOfSkippedParagraphs;
	}

	public boolean isCutted() {
		return cutted;
	}

	public void setCutted(boolean cutted) {
		this.cutted = cutted;
	}

}

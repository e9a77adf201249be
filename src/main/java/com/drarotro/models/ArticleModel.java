/*
 * Plain data holder made of getters and setters with no logic of its own; the fields are filled by
 * whoever parses or processes the article. Scalar fields start at null, 0 or false, and all five
 * lists start empty. The two view-item lists are final and exposed directly, so they are filled
 * and cleared in place through their getters rather than replaced.
 */
package com.drarotro.models;

import com.drarotro.enums.ArticleRenderType;
import com.drarotro.enums.ImageType;
import com.drarotro.enums.TypeArticle;
import com.drarotro.views.fragments.article.ArticleViewItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One article as parsed from the server JSON, plus the state computed for it on the client:
 * post-processing results (render type, display image) and the composed article view items.
 */
public class ArticleModel {
	private String _id, _dateParsed, _description, _videoYoutube, _imageGif;
	private String title, url, mainImage, presentedJsonString, articleJsonString;
	private int timestamp, imagesTotal;
	/**
	 * These start as empty lists, but their setters store whatever list is passed, null included,
	 * so a list is only sure to be non-null before its setter runs.
	 */
	private List<String> _tags = new ArrayList<String>();
	private List<String> _images = new ArrayList<String>();
	private List<String> _imagesGif = new ArrayList<String>();

	private JSONObject presentedJsonObject;
	/**
	 * All three start false; each has its own setter, and none depends on another here.
	 */
	private boolean presentedJsonRendered, titlesRendered, articleCut;
	private String scrollText;
	/**
	 * Kept for the life of the model, so items composed once are reused by every article view.
	 */
	private final List<ArticleViewItemModel> articleViewItemModels = new ArrayList<ArticleViewItemModel>();
	/**
	 * Final like articleViewItemModels but a separate list, so text-only items are kept apart from
	 * the full set.
	 */
	private final List<ArticleViewItemModel> articleViewItemTextModels = new ArrayList<ArticleViewItemModel>();

	/**
	 * The processed flag and the processed image fields below are set independently; nothing here
	 * ties one to the others.
	 */
	private boolean processed, imGif, imYoutube;
	/**
	 * Enum-typed state starts null and stays null until its setter runs.
	 */
	private TypeArticle typeArticle;
	private ArticleRenderType articleRenderType;
	private ImageType processedImageType;
	private String processedImageId, processedImageUrl;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public void set_dateParsed(String _dateParsed) {
		this._dateParsed = _dateParsed;
	}

	public String get_description() {
		return _description;
	}

	public void set_description(String _description) {
		this._description = _description;
	}

	public String get_videoYoutube() {
		return _videoYoutube;
	}

	public void set_videoYoutube(String _videoYoutube) {
		this._videoYoutube = _videoYoutube;
	}

	public String get_imageGif() {
		return _imageGif;
	}

	public void set_imageGif(String _imageGif) {
		this._imageGif = _imageGif;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMainImage() {
		return mainImage;
	}

	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	public String getPresentedJsonString() {
		return presentedJsonString;
	}

	public void setPresentedJsonString(String presentedJsonString) {
		this.presentedJsonString = presentedJsonString;
	}

	public String getArticleJsonString() {
		return articleJsonString;
	}

	public void setArticleJsonString(String articleJsonString) {
		this.articleJsonString = articleJsonString;
	}

	/**
	 * Seconds since the epoch, as computed from _dateParsed by the parser.
	 */
	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getImagesTotal() {
		return imagesTotal;
	}

	public void setImagesTotal(int imagesTotal) {
		this.imagesTotal = imagesTotal;
	}

	public List<String> get_tags() {
		// Returns the stored list itself, so changes made by the caller change the model.
		return _tags;
	}

	public void set_tags(List<String> _tags) {
		// Keeps the passed reference as is, not a copy.
		this._tags = _tags;
	}

	public List<String> get_images() {
		return _images;
	}

	public void set_images(List<String> _images) {
		this._images = _images;
	}

	public List<String> get_imagesGif() {
		return _imagesGif;
	}

	public void set_imagesGif(List<String> _imagesGif) {
		this._imagesGif = _imagesGif;
	}

	public JSONObject getPresentedJsonObject() {
		return presentedJsonObject;
	}

	public boolean isPresentedJsonRendered() {
		return presentedJsonRendered;
	}

	public void setPresentedJsonRendered(boolean presentedJsonRendered) {
		this.presentedJsonRendered = presentedJsonRendered;
	}

	public boolean isTitlesRendered() {
		return titlesRendered;
	}

	public void setTitlesRendered(boolean titlesRendered) {
		this.titlesRendered = titlesRendered;
	}

	public void setArticleCut(boolean articleCut) {
		this.articleCut = articleCut;
	}

	public void setScrollText(String scrollText) {
		this.scrollText = scrollText;
	}

	public List<ArticleViewItemModel> getArticleViewItemModels() {
		// There is no setter, so this is always the same list, never null, and callers add to it
		// in place.
		return articleViewItemModels;
	}

	public List<ArticleViewItemModel> getArticleViewItemTextModels() {
		return articleViewItemTextModels;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public void setImGif(boolean imGif) {
		this.imGif = imGif;
	}

	public boolean isImYoutube() {
		return imYoutube;
	}

	public void setImYoutube(boolean imYoutube) {
		this.imYoutube = imYoutube;
	}

	public TypeArticle getTypeArticle() {
		return typeArticle;
	}

	public void setTypeArticle(TypeArticle typeArticle) {
		this.typeArticle = typeArticle;
	}

	public ArticleRenderType getArticleRenderType() {
		return articleRenderType;
	}

	public void setArticleRenderType(ArticleRenderType articleRenderType) {
		this.articleRenderType = articleRenderType;
	}

	public void setProcessedImageType(ImageType processedImageType) {
		this.processedImageType = processedImageType;
	}

	public String getProcessedImageId() {
		return processedImageId;
	}

	public void setProcessedImageId(String processedImageId) {
		this.processedImageId = processedImageId;
	}

	public String getProcessedImageUrl() {
		return processedImageUrl;
	}

	public void setProcessedImageUrl(String processedImageUrl) {
		this.processedImageUrl = processedImageUrl;
	}
}

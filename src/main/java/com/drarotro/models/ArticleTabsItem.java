/*
 * Holds one entry of an article tab view, which is an article, one image of it, a YouTube video or
 * a GIF, and builds a string key for it from its fields. combineId both returns the key and stores
 * it as id, so getId returns the key only after combineId runs or setId is called.
 */
package com.drarotro.models;

import com.drarotro.enums.FeedRenderRegion;

public class ArticleTabsItem {

    private String id;
    private FeedRenderRegion feedRenderRegion;

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    /**
     * Kind of item. combineId appends its name() to the key, so it must be set before combineId
     * runs.
     */
    public enum Type{
        ARTICLE,IMAGE,VIDEO_YOUTUBE,GIF;
    }
    private Type type;
    private int imagePos;
    private String articleId,feedId,youtubeId,prevArticleTabId;

    public String getPrevArticleTabId() {
        return prevArticleTabId;
    }

    public void setPrevArticleTabId(String prevArticleTabId) {
        this.prevArticleTabId = prevArticleTabId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FeedRenderRegion getFeedRenderRegion() {
        return feedRenderRegion;
    }

    public void setFeedRenderRegion(FeedRenderRegion feedRenderRegion) {
        this.feedRenderRegion = feedRenderRegion;
    }

    /**
     * Joins the fields with no separator. Null strings append as "null" and imagePos as a decimal
     * number: articleId "a", feedId "f", imagePos 2 and the other strings null give "anullnullf2",
     * then the region name and the type name. feedRenderRegion and type must be non-null, or
     * name() throws NullPointerException.
     */
    public String combineId() {
        this.id=articleId+imageId+youtubeId+feedId+imagePos+this.feedRenderRegion.name()+type.name();
        return this.id;
    }
    /**
     * Shorter key built from three values only, with no position, region or type, and it is not
     * stored in id.
     */
    public static String combineIdGuest(String articleId,String imageId,String feedId){
        return articleId+imageId+feedId;
    }
    public Type getType() {
        return type;
    }
    public void setType(Type type) {
        this.type = type;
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
    public int getImagePos() {
        return imagePos;
    }
    public void setImagePos(int imagePos) {
        this.imagePos = imagePos;
    }
    private int totalImages;

    public int getTotalImages() {
        return totalImages;
    }
    public void setTotalImages(int totalImages) {
        this.totalImages = totalImages;
    }
    private String imageId;

    public String getImageId() {
        return imageId;
    }
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}

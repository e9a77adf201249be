/*
 * One row of a search list, either an ITEM or a DELIMITER as given by type. An item can hold a
 * stream model, a feed model and a popular search tag, along with flags for its current and
 * initial selection. All members are plain fields with accessors, and none of them checks which
 * fields suit the row's type.
 */
package com.drarotro.models;

public class SearchItemModel {


    private StreamModel streamModel;
    private FeedModel feedModel;

    /**
     * Both flags start false: userSelected is initialised explicitly, and initiallyUserSelected
     * takes the Java default.
     */
    private boolean userSelected = false;
    private boolean initiallyUserSelected;


    /**
     * Null until set, so code that switches on it must handle null.
     */
    private Type type;
    private String delimiterText;

    /**
     * Stored independently of type and of the stream and feed models.
     */
    private String popularSearchTag;


    public StreamModel getStreamModel() {
        return streamModel;
    }

    public void setStreamModel(StreamModel streamModel) {
        this.streamModel = streamModel;
    }

    public boolean isInitiallyUserSelected() {
        return initiallyUserSelected;
    }

    public void setInitiallyUserSelected(boolean initiallyUserSelected) {
        this.initiallyUserSelected = initiallyUserSelected;
    }

    public boolean isUserSelected() {
        return userSelected;
    }

    public void setUserSelected(boolean userSelected) {
        this.userSelected = userSelected;
    }


    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getDelimiterText() {
        return delimiterText;
    }

    public void setDelimiterText(String delimiterText) {
        this.delimiterText = delimiterText;
    }


    public FeedModel getFeedModel() {
        return feedModel;
    }

    public void setFeedModel(FeedModel feedModel) {
        this.feedModel = feedModel;
    }

    public String getPopularSearchTag() {
        return popularSearchTag;
    }

    public void setPopularSearchTag(String popularSearchTag) {
        this.popularSearchTag = popularSearchTag;
    }

    /**
     * The two row kinds a search list can hold.
     */
    public enum Type {
        ITEM,
        DELIMITER
    }
}

/*
 * Holds the state of one row in an interest list; the row is either an ITEM or a DELIMITER, as
 * chosen by the type field. An item row carries a feed id and position, three criteria id lists
 * (all, selected and initially selected), and flags for selection, deletion, editing, display and
 * template loading. It also holds a template, a feed model and a pair of query models, an original
 * and a clone, of the kind QueryModels.clone builds and QueryModels.compareQueries compares. Every
 * member is a plain field behind a getter and setter. No method checks or derives any value.
 */
package com.drarotro.models;

import java.util.List;

public class InterestItemModel {

    private String feedId;
    private int currentPosition;

    /**
     * The list setters store the reference they are given, and the getters return it. A caller
     * that changes a returned list therefore changes this model's state directly.
     */
    private List<String> allCriteriaIds;
    private List<String> selectedCriteriaIds;
    /**
     * Kept beside selectedCriteriaIds so the two can be compared. If one list object is passed to
     * both setters, both fields share it, and edits through either field show in the other.
     */
    private List<String> initiallySelectedCriteriaIds;
    /**
     * Defaults to false and changes only through its setter. No other method here updates it when
     * the selected ids change.
     */
    private boolean criteriasWasUpdated;

    /**
     * False until a caller sets it. It is not tied to whether feedTemplateModel is null.
     */
    private boolean templateWasLoaded;
    private FeedTemplateModel feedTemplateModel;
    /**
     * The original and the clone are independent only if the caller stores a copy, such as the one
     * QueryModels.clone returns. If the same object is stored in both, any comparison between them
     * finds them equal.
     */
    private QueryModel queryModelOriginal;
    private QueryModel queryModelCloned;

    private FeedModel feedModel;

    /**
     * Both selection flags start false: userSelected is initialised explicitly, and
     * initiallyUserSelected takes the Java default for boolean.
     */
    private boolean userSelected = false;
    private boolean initiallyUserSelected;

    /**
     * Both flags start false and are only set by callers. Nothing in this class removes or alters
     * data when they are set.
     */
    private boolean wasDeleted = false;
    private boolean wasEdited = false;

    private boolean criteriasDisplay = false;


    /**
     * Null until set, so a row can be neither ITEM nor DELIMITER. Code that switches on this value
     * must handle null.
     */
    private Type type;
    /**
     * Stored independently of type. Nothing clears it when type is ITEM.
     */
    private String delimiterText;

    public List<String> getSelectedCriteriaIds() {
        return selectedCriteriaIds;
    }

    public void setSelectedCriteriaIds(List<String> selectedCriteriaIds) {
        this.selectedCriteriaIds = selectedCriteriaIds;
    }

    public FeedTemplateModel getFeedTemplateModel() {
        return feedTemplateModel;
    }

    public void setFeedTemplateModel(FeedTemplateModel feedTemplateModel) {
        this.feedTemplateModel = feedTemplateModel;
    }

    public List<String> getAllCriteriaIds() {
        return allCriteriaIds;
    }

    public void setAllCriteriaIds(List<String> allCriteriaIds) {
        this.allCriteriaIds = allCriteriaIds;
    }

    public boolean isUserSelected() {
        return userSelected;
    }

    public void setUserSelected(boolean userSelected) {
        this.userSelected = userSelected;
    }

    public boolean isInitiallyUserSelected() {
        return initiallyUserSelected;
    }

    public void setInitiallyUserSelected(boolean initiallyUserSelected) {
        this.initiallyUserSelected = initiallyUserSelected;
    }

    public boolean isCriteriasWasUpdated() {
        return criteriasWasUpdated;
    }

    public void setCriteriasWasUpdated(boolean criteriasWasUpdated) {
        this.criteriasWasUpdated = criteriasWasUpdated;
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

    public List<String> getInitiallySelectedCriteriaIds() {
        return initiallySelectedCriteriaIds;
    }

    public void setInitiallySelectedCriteriaIds(List<String> initiallySelectedCriteriaIds) {
        this.initiallySelectedCriteriaIds = initiallySelectedCriteriaIds;
    }

    public boolean isWasDeleted() {
        return wasDeleted;
    }

    public void setWasDeleted(boolean wasDeleted) {
        this.wasDeleted = wasDeleted;
    }

    public boolean isCriteriasDisplay() {
        return criteriasDisplay;
    }

    public void setCriteriasDisplay(boolean criteriasDisplay) {
        this.criteriasDisplay = criteriasDisplay;
    }

    public boolean isWasEdited() {
        return wasEdited;
    }

    public void setWasEdited(boolean wasEdited) {
        this.wasEdited = wasEdited;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    /**
     * A plain int that defaults to 0. It is not checked against any list size.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public boolean isTemplateWasLoaded() {
        return templateWasLoaded;
    }

    public void setTemplateWasLoaded(boolean templateWasLoaded) {
        this.templateWasLoaded = templateWasLoaded;
    }

    public QueryModel getQueryModelOriginal() {
        return queryModelOriginal;
    }

    public void setQueryModelOriginal(QueryModel queryModelOriginal) {
        this.queryModelOriginal = queryModelOriginal;
    }

    public QueryModel getQueryModelCloned() {
        return queryModelCloned;
    }

    public void setQueryModelCloned(QueryModel queryModelCloned) {
        this.queryModelCloned = queryModelCloned;
    }

    public FeedModel getFeedModel() {
        return feedModel;
    }

    public void setFeedModel(FeedModel feedModel) {
        this.feedModel = feedModel;
    }

    /**
     * The two kinds of row this model can represent.
     */
    public enum Type {
        ITEM,
        DELIMITER
    }

}

/*
 * Holds the data for one row of the add-navigation list, and its type decides which fields the
 * adapter reads. Feed template rows use the template, query, selected criterion ids and the
 * criteria display flag. Stream rows use the stream model and feed id provider, RSS rows use
 * input, tag rows use tag and feed id provider, and delimiter rows use the delimiter text. The
 * setters perform no checks, and list getters return the stored list itself, so edits made through
 * them change this model.
 */
package com.drarotro.views.blocks;

import com.drarotro.common.FeedIdProvider;
import com.drarotro.models.FeedTemplateModel;
import com.drarotro.models.QueryModel;
import com.drarotro.models.StreamModel;

import java.util.List;

public class AddNavItemModel {
    /**
     * The adapter uses these ordinals as view type numbers, so adding or reordering constants
     * changes the view types.
     */
    public enum Type {
        FEED_TEMPLATE, STREAM,STREAM_RSS, TAG, TAG_CURRENT,DELIMITER
    }

    private String delimiterText;
    /**
     * Tag name
     */
    private String tag;

    private String input;

    private String feedId;

    /**
     * Private with no setter in this class, so isUserSelected always returns false.
     */
    private boolean userSelected = false;

    private boolean wasDeleted = false;

    private boolean wasEdited = false;

    private int currentPosition;

    private FeedIdProvider feedIdProvider;

    private Type type;

    private boolean initiallyUserSelected;


    private FeedTemplateModel feedTemplateModel;
    private QueryModel queryModel;
    private StreamModel streamModel;

    private boolean templateWasLoaded;

    /**
     * Defaults to false, so feed template rows start with their query editor hidden.
     */
    private boolean criteriasDisplay = false;

    private boolean criteriasWasUpdated;

    /**
     * Has no default and stays null until it is set. The feed template renderer calls size() on
     * it, so it must be set before that row is shown.
     */
    private List<String> selectedCriteriaIds;

    /**
     * A separate field from selectedCriteriaIds, so setting one never changes the other.
     */
    private List<String> initiallySelectedCriteriaIds;

    private List<String> allCriteriaIds;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public FeedIdProvider getFeedIdProvider() {
        return feedIdProvider;
    }

    public void setFeedIdProvider(FeedIdProvider feedIdProvider) {
        this.feedIdProvider = feedIdProvider;
    }

    public QueryModel getQueryModel() {
        return queryModel;
    }

    public void setQueryModel(QueryModel queryModel) {
        this.queryModel = queryModel;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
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

    public boolean isWasDeleted() {
        return wasDeleted;
    }

    public void setWasDeleted(boolean wasDeleted) {
        this.wasDeleted = wasDeleted;
    }

    public boolean isWasEdited() {
        return wasEdited;
    }

    public void setWasEdited(boolean wasEdited) {
        this.wasEdited = wasEdited;
    }

    public FeedTemplateModel getFeedTemplateModel() {
        return feedTemplateModel;
    }

    public void setFeedTemplateModel(FeedTemplateModel feedTemplateModel) {
        this.feedTemplateModel = feedTemplateModel;
    }

    public boolean isTemplateWasLoaded() {
        return templateWasLoaded;
    }

    public void setTemplateWasLoaded(boolean templateWasLoaded) {
        this.templateWasLoaded = templateWasLoaded;
    }


    public boolean isCriteriasDisplay() {
        return criteriasDisplay;
    }

    public void setCriteriasDisplay(boolean criteriasDisplay) {
        this.criteriasDisplay = criteriasDisplay;
    }

    public boolean isCriteriasWasUpdated() {
        return criteriasWasUpdated;
    }

    public void setCriteriasWasUpdated(boolean criteriasWasUpdated) {
        this.criteriasWasUpdated = criteriasWasUpdated;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made by callers are visible to
     * every holder of this model.
     */
    public List<String> getSelectedCriteriaIds() {
        return selectedCriteriaIds;
    }

    /**
     * Stores the given reference. A caller that keeps the list and later changes it also changes
     * this model.
     */
    public void setSelectedCriteriaIds(List<String> selectedCriteriaIds) {
        this.selectedCriteriaIds = selectedCriteriaIds;
    }

    public List<String> getInitiallySelectedCriteriaIds() {
        return initiallySelectedCriteriaIds;
    }

    public void setInitiallySelectedCriteriaIds(List<String> initiallySelectedCriteriaIds) {
        this.initiallySelectedCriteriaIds = initiallySelectedCriteriaIds;
    }

    public List<String> getAllCriteriaIds() {
        return allCriteriaIds;
    }

    public void setAllCriteriaIds(List<String> allCriteriaIds) {
        this.allCriteriaIds = allCriteriaIds;
    }

    public String getDelimiterText() {
        return delimiterText;
    }

    public void setDelimiterText(String delimiterText) {
        this.delimiterText = delimiterText;
    }

	public StreamModel getStreamModel() {
		return streamModel;
	}

	public void setStreamModel(StreamModel streamModel) {
		this.streamModel = streamModel;
	}


    

}

/*
 * Holds the settings for moving criteria to a destination feed: the criteria list, a destination
 * feed id, a FeedRoots value, a QueryModel and three flags. The flags start false, and the id,
 * FeedRoots value and QueryModel start null.
 */
package com.drarotro.events;

import com.drarotro.enums.FeedRoots;
import com.drarotro.models.CriteriaModel;
import com.drarotro.models.QueryModel;

import java.util.ArrayList;
import java.util.List;

public class ShowCriteriaMoveFragment {
    private boolean immediateCommit;
    /**
     * Starts as an empty ArrayList, so the getter returns a list even when the setter is never
     * called. The getter hands out this live list, and additions made through it change the
     * event's own contents.
     */
    private List<CriteriaModel> criteriaModels = new ArrayList<>();
    private String destinationFeedId;
    private boolean doPeriodicalUpdate;
    private FeedRoots feedRoots;
    private boolean removeFromSource;

    /**
     * Null until setQueryModel is called, and held by reference once set.
     */
    private QueryModel queryModel;

    public QueryModel getQueryModel() {
        return queryModel;
    }

    public void setQueryModel(QueryModel queryModel) {
        this.queryModel = queryModel;
    }

    public boolean isRemoveFromSource() {
        return removeFromSource;
    }

    public void setRemoveFromSource(boolean removeFromSource) {
        this.removeFromSource = removeFromSource;
    }

    public List<CriteriaModel> getCriteriaModels() {
        return criteriaModels;
    }

    /**
     * Replaces the whole list reference instead of copying it. Passing null makes
     * getCriteriaModels return null afterwards.
     */
    public void setCriteriaModels(List<CriteriaModel> criteriaModels) {
        this.criteriaModels = criteriaModels;
    }

    public boolean isImmediateCommit() {
        return immediateCommit;
    }

    public void setImmediateCommit(boolean immediateCommit) {
        this.immediateCommit = immediateCommit;
    }

    public String getDestinationFeedId() {
        return destinationFeedId;
    }

    public void setDestinationFeedId(String destinationFeedId) {
        this.destinationFeedId = destinationFeedId;
    }

    public boolean isDoPeriodicalUpdate() {
        return doPeriodicalUpdate;
    }

    public void setDoPeriodicalUpdate(boolean doPeriodicalUpdate) {
        this.doPeriodicalUpdate = doPeriodicalUpdate;
    }

    public FeedRoots getFeedRoots() {
        return feedRoots;
    }

    public void setFeedRoots(FeedRoots feedRoots) {
        this.feedRoots = feedRoots;
    }
}

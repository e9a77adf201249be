/*
 * Carries a feed id, a template id and the ids of the checked criteria for a request to show the
 * criteria sidebar; all three start null and are filled through setters.
 */
package com.drarotro.events;

import java.util.List;

/**
 * Asks ShellActivity to show the criteria sidebar
 */
public class ShowFeedCriteriasEvent {
    private String feedId;
    private String templateId;
    // ids of the checked criteria
    private List<String> selectedCriteriaIds;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * Returns the stored list reference itself, so any change a receiver makes to it is seen by
     * whoever set it; null until set.
     */
    public List<String> getSelectedCriteriaIds() {
        return selectedCriteriaIds;
    }

    public void setSelectedCriteriaIds(List<String> selectedCriteriaIds) {
        this.selectedCriteriaIds = selectedCriteriaIds;
    }
}

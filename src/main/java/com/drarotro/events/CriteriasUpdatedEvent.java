/*
 * Holds a feed id, a template id and a list of selected criteria ids. Each stays null until its
 * setter is called. setSelectedCriteriaIds stores the caller's list itself, so later changes to
 * that list show through the getter.
 */
package com.drarotro.events;

import java.util.List;

public class CriteriasUpdatedEvent {
    private String feedId;
    private String templateId;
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

    public List<String> getSelectedCriteriaIds() {
        return selectedCriteriaIds;
    }

    public void setSelectedCriteriaIds(List<String> selectedCriteriaIds) {
        this.selectedCriteriaIds = selectedCriteriaIds;
    }
}

/*
 * Holds one feed template id, given in the constructor and replaceable later through the setter.
 */
package com.drarotro.events;

/**
 * Fired by Nav-root-criterias Menu
 *      feedTemplateId
 *
 */
public class UpdateAddNavCriteriasEvent {
    private String feedTemplateId;

    /**
     * The only constructor, so every instance starts with a template id, though null is accepted.
     */
    public UpdateAddNavCriteriasEvent(String ftId) {
        this.feedTemplateId = ftId;
    }

    public String getFeedTemplateId() {
        return feedTemplateId;
    }

    public void setFeedTemplateId(String feedTemplateId) {
        this.feedTemplateId = feedTemplateId;
    }
}

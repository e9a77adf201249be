/*
 * Mutable bean for one feed template. The three id lists start as empty ArrayLists, so their
 * getters return non-null lists until a setter stores null. Getters hand out the live lists, so
 * adding to a returned list changes the model itself; selectedCriteriaIds has no setter and is
 * filled only that way.
 */
package com.drarotro.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Server-defined feed template: its tags, all its criteria ids and the ids the user selected.
 */
public class FeedTemplateModel {

    /**
     * Whether the template's feed is switched on or off; status stays null until setStatus is
     * called.
     */
    public enum Status {
        FEED_ENABLED,
        FEED_DISABLED
    }

    private String id, name, image;
    private Status status;
    private Date created;
    private List<String> tags = new ArrayList<>();
    private List<String> criteriaIds = new ArrayList<>();
    private List<String> selectedCriteriaIds = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getCriteriaIds() {
        return criteriaIds;
    }

    public void setCriteriaIds(List<String> criteriaIds) {
        this.criteriaIds = criteriaIds;
    }

    public List<String> getSelectedCriteriaIds() {
        return selectedCriteriaIds;
    }
}

/*
 * Mutable request bean filled in before a feed query. feedIds has no setter, so feed ids are added
 * to the live list its getter returns. criteriaIds and criterias can be replaced whole, and
 * passing null to their setters would break the never-null rule. flags, searchText, templateId and
 * gcmTopicKey start null until set.
 */
package com.drarotro.models;

import java.util.ArrayList;
import java.util.List;

/**
 * What a feed asks the server for: feed ids, criteria (inline or by id), flags or a search text,
 * optionally tied to a feed template and a GCM topic key. Lists start empty, never null.
 */
public class QueryModel {

    private List<String> feedIds = new ArrayList<>();
    private List<String> criteriaIds = new ArrayList<>();
    private List<CriteriaModel> criterias = new ArrayList<>();
    private Flags flags;
    private String searchText;
    private String templateId;
    private String gcmTopicKey;

    public List<String> getFeedIds() {
        return feedIds;
    }

    public List<String> getCriteriaIds() {
        return criteriaIds;
    }

    public void setCriteriaIds(List<String> criteriaIds) {
        this.criteriaIds = criteriaIds;
    }

    public List<CriteriaModel> getCriterias() {
        return criterias;
    }

    public void setCriterias(List<CriteriaModel> criterias) {
        this.criterias = criterias;
    }

    public Flags getFlags() {
        return flags;
    }

    public void setFlags(Flags flags) {
        this.flags = flags;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getGcmTopicKey() {
        return gcmTopicKey;
    }

    public void setGcmTopicKey(String gcmTopicKey) {
        this.gcmTopicKey = gcmTopicKey;
    }
}

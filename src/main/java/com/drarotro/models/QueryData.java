/*
 * Carries a query result: document ids, highlight models, suggested tags and a total. The three
 * lists start empty, so their getters return a list rather than null unless a setter is given
 * null. suggestTags has no setter and is filled through the list its getter returns.
 */
package com.drarotro.models;

import java.util.ArrayList;
import java.util.List;

public class QueryData {

    private List<String> docIds = new ArrayList<>();
    private List<HighlightModel> highlightModels = new ArrayList<>();
    private List<String> suggestTags = new ArrayList<>();
    /**
     * Set separately. It is not computed from the size of docIds.
     */
    private int total;


    public List<String> getDocIds() {
        return docIds;
    }

    public void setDocIds(List<String> docIds) {
        this.docIds = docIds;
    }

    public List<HighlightModel> getHighlightModels() {
        return highlightModels;
    }

    public void setHighlightModels(List<HighlightModel> highlightModels) {
        this.highlightModels = highlightModels;
    }

    public List<String> getSuggestTags() {
        return suggestTags;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}

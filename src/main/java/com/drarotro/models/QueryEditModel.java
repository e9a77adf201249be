/*
 * Groups a feed template with an original query and its clone, the pair that QueryModels.clone
 * produces and QueryModels.compareQueries compares. Each field is null until set, and nothing
 * checks that the three belong together.
 */
package com.drarotro.models;

public class QueryEditModel {
    private FeedTemplateModel feedTemplateModel;
    private QueryModel queryModelOriginal;
    private QueryModel queryModelCloned;

    public FeedTemplateModel getFeedTemplateModel() {
        return feedTemplateModel;
    }

    public void setFeedTemplateModel(FeedTemplateModel feedTemplateModel) {
        this.feedTemplateModel = feedTemplateModel;
    }

    public QueryModel getQueryModelCloned() {
        return queryModelCloned;
    }

    public void setQueryModelCloned(QueryModel queryModelCloned) {
        this.queryModelCloned = queryModelCloned;
    }

    public QueryModel getQueryModelOriginal() {
        return queryModelOriginal;
    }

    public void setQueryModelOriginal(QueryModel queryModelOriginal) {
        this.queryModelOriginal = queryModelOriginal;
    }

}

/*
 * Bundles a processed URI string with a list of stream models and a list of RSS models. All three
 * fields stay null until set, and the lists are stored as the reference passed in.
 */
package com.drarotro.models;

import java.util.List;

public class StreamsAndRssModel {

    private String processedUri;
    private List<StreamModel> streamModels;
    private List<RssModel> rssModels;

    public String getProcessedUri() {
        return processedUri;
    }

    public void setProcessedUri(String processedUri) {
        this.processedUri = processedUri;
    }

    public List<RssModel> getRssModels() {
        return rssModels;
    }

    public void setRssModels(List<RssModel> rssModels) {
        this.rssModels = rssModels;
    }

    public List<StreamModel> getStreamModels() {
        return streamModels;
    }

    public void setStreamModels(List<StreamModel> streamModels) {
        this.streamModels = streamModels;
    }

}

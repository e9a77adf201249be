/*
 * Pairs a processed URI string with a StreamsAndRssModel. Both are null until set. The model is
 * held by reference, so changes made to it after setting are visible through the getter.
 */
package com.drarotro.events;

import com.drarotro.models.StreamsAndRssModel;

public class DisplayRssSeletorEvent {
    private String processedUri;
    private StreamsAndRssModel streamsAndRssModel;

    public String getProcessedUri() {
        return processedUri;
    }

    public void setProcessedUri(String processedUri) {
        this.processedUri = processedUri;
    }

    public StreamsAndRssModel getStreamsAndRssModel() {
        return streamsAndRssModel;
    }

    public void setStreamsAndRssModel(StreamsAndRssModel streamsAndRssModel) {
        this.streamsAndRssModel = streamsAndRssModel;
    }
}

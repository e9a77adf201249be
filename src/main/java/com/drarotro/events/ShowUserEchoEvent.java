package com.drarotro.events;

/**
 * Fired by Controls Indicators to ask ShellActivity to open Echoes
 *      feedId
 *      templateId
 */
public class ShowUserEchoEvent {
    /**
     * Both ids are null until set, so handlers need to check them.
     */
    private String feedId;
    private String templateId;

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
}

/*
 * Describes one call to the API: the kind of request, its HTTP method, URL, optional JSON body,
 * and flags for cookie handling and for pausing image downloads. Everything is stored for a sender
 * to read. Only setTimeSended has a side effect: it records the send time per request kind in a
 * static map shared by every instance.
 */
package com.drarotro.composers.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiRequest {






    enum RequestType {
        DOCS,
        ALL_FEEDS,
        LOGIN_USER,
        REGISTER_NEW_USER,
        UPDATE_GCM_TOKEN,
        QUERY,
        STREAMS,
        FEED_TEMPLATES,
        PUT_FEEDS,
        VOTE,
        MARK,
        OPEN,
        DELETE_FEEDS,
        SUGGESTS,
        PEEP_SCAN, LOBBY_DOC, PEEP_TO_STREAM
    }

    enum Type {
        POST, PUT, GET, DELETE
    }

    private RequestType requestType;
    private String url;
    private JSONObject bodyJson;
    private Type type;
    private boolean cookieSetter = false;
    private boolean pauseImagesDownload = false;
    private long timeSended;
    private String readableExplanation = "";

    public boolean isPauseImagesDownload() {
        return pauseImagesDownload;
    }

    public void setPauseImagesDownload(boolean pauseImagesDownload) {
        this.pauseImagesDownload = pauseImagesDownload;
    }

    public String getReadableExplanation() {
        return readableExplanation;
    }

    public void setReadableExplanation(String readableExplanation) {
        this.readableExplanation = readableExplanation;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject getBodyJson() {
        return bodyJson;
    }

    public void setBodyJson(JSONObject bodyJson) {
        this.bodyJson = bodyJson;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public boolean isCookieSetter() {
        return cookieSetter;
    }

    public void setCookieSetter(boolean cookieSetter) {
        this.cookieSetter = cookieSetter;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    /**
     * Shared across all instances and threads with no synchronization, and each key keeps only the
     * most recent time recorded for it.
     */
    public static Map<RequestType, Long> latestSends = new HashMap<>();

    public long getTimeSended() {
        return timeSended;
    }

    /**
     * The map key is the requestType passed in, not this request's field, so the per-kind record
     * is right only when callers pass the matching kind.
     */
    public void setTimeSended(long timeSended, RequestType requestType) {
        this.timeSended = timeSended;
        latestSends.put(requestType, timeSended);
    }
}

/*
 * Mutable bean describing one probed RSS entry. statusCode starts at 0, enriched at false and the
 * strings at null until their setters run; uri and image are the fields that can be read back.
 */
package com.drarotro.models;

/**
 * One RSS entry found when peeking at a URI: its address, HTTP status, content type and
 * display data.
 */
public class RssModel {

    private String uri, contentType, name, image;
    private int statusCode;
    private boolean enriched;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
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

    public void setEnriched(boolean enriched) {
        this.enriched = enriched;
    }
}

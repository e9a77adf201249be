/*
 * Mutable bean for one stream. Its strings start null; tags starts as an empty list with no
 * setter, so tags are added through the live list getTags returns. rssImage is a separate field
 * from image and changes only through setRssImage.
 */
package com.drarotro.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A news stream (source) with its tags; rssImage is filled in from a matching RSS entry.
 */
public class StreamModel {

    private String id, name, image, rssImage;
    private List<String> tags = new ArrayList<>();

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

    public String getRssImage() {
        return rssImage;
    }

    public void setRssImage(String rssImage) {
        this.rssImage = rssImage;
    }

    public List<String> getTags() {
        return tags;
    }
}

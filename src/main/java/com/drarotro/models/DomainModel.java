/*
 * Plain bean holding a domain's id, display name and image, read and written only through its
 * getters and setters; every field starts null until set.
 */
package com.drarotro.models;

/**
 * A source domain with its display name and image.
 */
public class DomainModel {

    private String id, name, image;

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
}

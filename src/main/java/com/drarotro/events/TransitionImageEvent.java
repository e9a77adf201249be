/*
 * Carries two sets of float position and size values, an int color, an int pause, an image id and
 * a TransitionImage handler for the image fly-up animation. Every field has its own getter and
 * setter, and nothing ties them together. A sender must therefore fill every value the receiver
 * needs before handing the event over. Any field left unset keeps its default of 0 or null.
 */
package com.drarotro.events;

import com.drarotro.views.blocks.TransitionImage;

/**
 * Event is fired by ImageBlock to simulate fly-up of image (first from inline article to center and after ENLARGE)
 */
public class TransitionImageEvent {
    /**
     * First rectangle as x, y, width and height floats; unset, all are 0, so an unset width or
     * height gives an empty area.
     */
    private float mivX;
    private float mivY;
    private float mivWidth;
    private float mivHeight;

    /**
     * Second rectangle with the same four float fields, set independently of the first; nothing
     * checks that the two are consistent.
     */
    private float civX;
    private float civY;
    private float civWidth;
    private float civHeight;

    /**
     * Stored as a plain int and 0 unless setColor is called.
     */
    private int color;
    /**
     * Pause before removal as a plain int, 0 unless set; no range is checked.
     */
    private int pauseBeforeRemove;

    private String imageId;
    /**
     * Callback type nested in TransitionImage; the event only stores the reference as given and
     * never calls it itself.
     */
    private TransitionImage.TransitionImageHandler transitionImageHandler;

    public float getMivX() {
        return mivX;
    }

    public void setMivX(float mivX) {
        this.mivX = mivX;
    }

    public float getMivY() {
        return mivY;
    }

    public void setMivY(float mivY) {
        this.mivY = mivY;
    }

    public float getMivWidth() {
        return mivWidth;
    }

    public void setMivWidth(float mivWidth) {
        this.mivWidth = mivWidth;
    }

    public float getMivHeight() {
        return mivHeight;
    }

    public void setMivHeight(float mivHeight) {
        this.mivHeight = mivHeight;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public TransitionImage.TransitionImageHandler getTransitionImageHandler() {
        return transitionImageHandler;
    }

    public void setTransitionImageHandler(TransitionImage.TransitionImageHandler transitionImageHandler) {
        this.transitionImageHandler = transitionImageHandler;
    }

    public float getCivX() {
        return civX;
    }

    public void setCivX(float civX) {
        this.civX = civX;
    }

    public float getCivY() {
        return civY;
    }

    public void setCivY(float civY) {
        this.civY = civY;
    }

    public float getCivWidth() {
        return civWidth;
    }

    public void setCivWidth(float civWidth) {
        this.civWidth = civWidth;
    }

    public float getCivHeight() {
        return civHeight;
    }

    public void setCivHeight(float civHeight) {
        this.civHeight = civHeight;
    }

    public int getPauseBeforeRemove() {
        return pauseBeforeRemove;
    }

    public void setPauseBeforeRemove(int pauseBeforeRemove) {
        this.pauseBeforeRemove = pauseBeforeRemove;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}

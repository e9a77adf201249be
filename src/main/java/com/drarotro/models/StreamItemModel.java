/*
 * One row of a stream list, either an ITEM or a DELIMITER as given by type. It holds a stream
 * model, delimiter text and flags for current and initial selection. All members are plain fields
 * with accessors.
 */
package com.drarotro.models;

public class StreamItemModel {


    private StreamModel streamModel;

    /**
     * Both flags start false, one explicitly and one by the Java default.
     */
    private boolean userSelected = false;
    private boolean initiallyUserSelected;


    /**
     * Null until set. Nothing links it to which fields are filled.
     */
    private Type type;
    private String delimiterText;


    public StreamModel getStreamModel() {
        return streamModel;
    }

    public void setStreamModel(StreamModel streamModel) {
        this.streamModel = streamModel;
    }

    public boolean isInitiallyUserSelected() {
        return initiallyUserSelected;
    }

    public void setInitiallyUserSelected(boolean initiallyUserSelected) {
        this.initiallyUserSelected = initiallyUserSelected;
    }

    public boolean isUserSelected() {
        return userSelected;
    }

    public void setUserSelected(boolean userSelected) {
        this.userSelected = userSelected;
    }


    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getDelimiterText() {
        return delimiterText;
    }

    public void setDelimiterText(String delimiterText) {
        this.delimiterText = delimiterText;
    }


    public enum Type {
        ITEM,
        DELIMITER
    }
}

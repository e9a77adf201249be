/*
 * Carries the search text exactly as given; nothing here trims or checks it.
 */
package com.drarotro.events;

/**
 * Asks to show a search feed for the given text.
 */
public class SearchEvent {
    private String searchString;

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
}

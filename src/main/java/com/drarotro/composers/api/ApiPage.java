/*
 * Plain mutable holder of paging and sort settings. The ints start at 0 and the enums at null
 * until set, and nothing here checks their values.
 */
package com.drarotro.composers.api;

/**
 * Paging and sorting of one query: page number, page size, sort field and direction.
 */
public class ApiPage {

    /**
     * Names are sent as-is as the sort field, so they match the server's field names.
     */
    public enum SortType {
        vote, _dateParsed
    }

    public enum SortDir {
        /**
         * Only descending order is defined.
         */
        DESC
    }

    /**
     * A negative page or zero size passes through unchanged.
     */
    private int page;
    private int size;
    private SortType sortType;
    private SortDir sortDir;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public SortDir getSortDir() {
        return sortDir;
    }

    public void setSortDir(SortDir sortDir) {
        this.sortDir = sortDir;
    }
}

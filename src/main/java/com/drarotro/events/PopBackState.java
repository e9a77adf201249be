/*
 * Holds an id, a tag and two flags. Both flags default to false, and the id and tag stay null
 * until set.
 */
package com.drarotro.events;

public class PopBackState {
    /**
     * Boxed Integer, so "not set" (null) stays distinct from 0. Unboxing it into an int while it
     * is still null throws NullPointerException.
     */
    private Integer fmId;
    private String fmTag;
    private boolean needPreCheck = false;
    private boolean needSlideLeft = false;

    public String getFmTag() {
        return fmTag;
    }

    public void setFmTag(String fmTag) {
        this.fmTag = fmTag;
    }

    public Integer getFmId() {
        return fmId;
    }

    public void setFmId(Integer fmId) {
        this.fmId = fmId;
    }

    public boolean isNeedPreCheck() {
        return needPreCheck;
    }

    public void setNeedPreCheck(boolean needPreCheck) {
        this.needPreCheck = needPreCheck;
    }

    public boolean isNeedSlideLeft() {
        return needSlideLeft;
    }

    public void setNeedSlideLeft(boolean needSlideLeft) {
        this.needSlideLeft = needSlideLeft;
    }
}

/*
 * Carries a progress model and two separate flags, start and stop, both false on a new event. They
 * are set independently, so one event can carry both or neither.
 */
package com.drarotro.events;

import com.drarotro.models.ProgressModel;

/**
 * Starts or stops the progress indicator for one progress model.
 */
public class ProgressEvent {
    /**
     * Null until setProgressModel is called.
     */
    private ProgressModel progressModel;
    private boolean needStart;
    private boolean needStop;

    public ProgressModel getProgressModel() {
        return progressModel;
    }

    public void setProgressModel(ProgressModel progressModel) {
        this.progressModel = progressModel;
    }

    public boolean isNeedStart() {
        return needStart;
    }

    public void setNeedStart(boolean needStart) {
        this.needStart = needStart;
    }

    public boolean isNeedStop() {
        return needStop;
    }

    public void setNeedStop(boolean needStop) {
        this.needStop = needStop;
    }
}

/*
 * Carries one flag; a new event has pause false, meaning resume, until set.
 */
package com.drarotro.events;

/**
 * Pauses (pause true) or resumes (pause false) the active video player.
 */
public class PauseVideoEvent {
    private boolean pause;

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }
}

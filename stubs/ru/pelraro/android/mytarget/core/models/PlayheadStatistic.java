/*
 * Stand-in for the myTarget ad SDK's PlayheadStatistic, which no registry serves: a statistic
 * fired when video playback reaches a given second.
 */
package ru.pelraro.android.mytarget.core.models;

public class PlayheadStatistic extends Statistic {

    private final float value;

    public PlayheadStatistic(String type, String url, float value) {
        super(type, url);
        this.value = value;
    }
}

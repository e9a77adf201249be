/*
 * Stand-in for the myTarget ad SDK's Statistic, which no registry serves: a tracking URL of a
 * banner with its event type.
 */
package ru.pelraro.android.mytarget.core.models;

public class Statistic {

    private final String type;
    private final String url;

    public Statistic(String type, String url) {
        this.type = type;
        this.url = url;
    }
}

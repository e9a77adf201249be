/*
 * Declares the contract of a tracker: initialization with a status check, a global on/off switch,
 * activity start and stop hooks, and event tracking. Each event method comes in a form without
 * parameters and in one that takes a string map of extra values.
 */
package ru.pelraro.android.mytracker;

import android.app.Activity;

import java.util.Map;

public interface Tracker {

    boolean isInitialized();

    void init();


    //Enable or disable all of the tracker events tracking
    void setEnabled(boolean enabled);
    boolean isEnabled();



    // lifecycle methods =========================================

    void onStartActivity(Activity activity);

    void onStopActivity(Activity activity);





    void trackEvent(String eventType);

    void trackEvent(String eventType, Map<String, String> params);


    void trackRegistrationEvent();

    void trackRegistrationEvent(Map<String, String> parameters);


    void trackLoginEvent();

    void trackLoginEvent(Map<String, String> parameters);


    void trackInviteEvent();

    void trackInviteEvent(Map<String, String> parameters);



}

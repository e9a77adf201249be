/*
 * Lists event-type names as strings; the constants in an interface have no modifiers, so they are
 * implicitly public, static and final.
 */
package ru.pelraro.android.mytracker.enums;

public interface TrackerEvents {
    static final String INSTALL = "install";
    static final String UPDATE = "update";
    static final String LAUNCH = "launch";
    static final String REFERRER = "install_referrer";
    static final String LOGIN = "login";
    static final String REGISTRATION = "registration";
    static final String INVITE = "invite";
    static final String CUSTOM = "custom";
    static final String APPS_INSTALLED = "appsinstalled";
}

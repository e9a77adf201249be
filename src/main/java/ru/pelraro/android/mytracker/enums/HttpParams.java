/*
 * Gathers the string keys used for request parameters. The providers here put their values under
 * LOCATION, LOCATION_PROVIDER and CONNECTION. These constants are the single shared spelling, so
 * changing a string value changes the key for every writer and reader, while renaming a constant
 * leaves the key as it was.
 */
package ru.pelraro.android.mytracker.enums;

public interface HttpParams {

    public static final String ANDROID_ID = "android_id";
    public static final String EVENT = "event";
    public static final String APP_ID = "app_id";
    public static final String DEVICE_ID = "device_id";
    public static final String MANUFACTURE = "manufacture";
    public static final String DEVICE = "device";
    public static final String APP = "app";
    public static final String OS = "os";
    public static final String OSVER = "osver";
    public static final String APPVER = "appver";
    public static final String APP_LANG = "app_lang";
    public static final String LANG = "lang";
    public static final String DENSITY = "density";
    /**
     * The width and height keys are the single letters "w" and "h", not the constant names.
     */
    public static final String WIDTH = "w";
    public static final String HEIGHT = "h";
    public static final String TIMEZONE = "timezone";
    public static final String OPERATOR_NAME = "operator_name";
    public static final String OPERATOR_ID = "operator_id";
    public static final String SIM_OPERATOR_ID = "sim_operator_id";
    public static final String SIM_LOC = "sim_loc";
    /**
     * LocationDataProvider fills this key as "latitude,longitude", for example "55.75,37.62", with
     * no space after the comma.
     */
    public static final String LOCATION = "location";
    public static final String LOCATION_PROVIDER = "location_provider";
    public static final String ADVERTISING_ID = "advertising_id";
    /**
     * The key string, advertising_tracking_enabled, is longer than the constant name suggests.
     */
    public static final String AD_TRACKING_ENABLED = "advertising_tracking_enabled";
    public static final String DPI = "dpi";
    public static final String MYTRACKER_VERSION = "mytracker_ver";
    public static final String EMAIL = "email";
    public static final String ICQ_ID = "icq_id";
    public static final String OK_ID = "ok_id";
    /**
     * The age and gender keys are single letters as well, so lookups must use the constants rather
     * than the spelled-out words.
     */
    public static final String AGE = "a";
    public static final String GENDER = "g";
    public static final String EUNAME = "euname";
    public static final String REFERRER = "referrer";
    public static final String CONNECTION = "connection";
    public static final String CUSTOM_EVENT = "custom_event";
    public static final String MRGS_DEVICE_ID = "mrgs_device_id";
    public static final String MRGS_APP_ID = "mrgs_app_id";
    public static final String MRGS_USER_ID = "mrgs_user_id";
    public static final String CUSTOM_PARAMS = "custom_params";
    public static final String FIRST_INSTALL_TIME = "first_install_time";
}

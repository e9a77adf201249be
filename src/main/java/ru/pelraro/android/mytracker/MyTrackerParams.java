/*
 * Wraps one TrackerParams and forwards the launch flag, language, gender and age to it, the last
 * three through its custom-parameter provider. The constructor switches launch, apps and
 * preinstall tracking off, and this class offers no setter to turn the apps and preinstall flags
 * back on.
 */
package ru.pelraro.android.mytracker;

/**
 * Wrapper for {@link TrackerParams}
 */
public final class MyTrackerParams {

    final TrackerParams internalParams;

    public String getId() {
        return internalParams.getId();
    }

    public boolean isTrackingLaunchEnabled() {
        return internalParams.isTrackingLaunchEnabled();
    }

    public void setTrackingLaunchEnabled(boolean enabled) {
        internalParams.setTrackingLaunchEnabled(enabled);
    }


    //************   Custom parameters stuff   *************/

    public void setLang(String value){
        internalParams.getCustomParams().setLang(value);
    }

    public String getLang(String value){
        return internalParams.getCustomParams().getLang();
    }

    public void setGender(int value){
        internalParams.getCustomParams().setGender(value);
    }

    public int getGender(){
        return internalParams.getCustomParams().getGender();
    }


    public void setAge(int value){
        internalParams.getCustomParams().setAge(value);
    }

    public int getAge(){
        return internalParams.getCustomParams().getAge();
    }


    /**
     * TrackerParams starts all three flags at true, so these calls are what make this wrapper
     * default to no tracking.
     */
    MyTrackerParams(String id) {
        internalParams = new TrackerParams(id);
        internalParams.setTrackingLaunchEnabled(false); // Disabled by default
        //Disable the preinstall and application tracking by default
        internalParams.setTrackingPreinstallsEnabled(false);
        internalParams.setTrackingAppsEnabled(false);
    }
}

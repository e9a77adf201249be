/*
 * Stand-in for the myTracker SDK's CustomParamsDataProvider, which no registry serves: request
 * parameters the app sets itself (language, gender, age).
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;

import ru.pelraro.android.mytracker.enums.HttpParams;

public class CustomParamsDataProvider extends AbstractFPDataProvider {

    private String lang;
    private int gender;
    private int age;

    public CustomParamsDataProvider() {
    }

    /** The values are set by the app through the setters, so there is nothing to gather. */
    @Override
    public void collectData(Context context) {
    }

    public synchronized String getLang() {
        return lang;
    }

    public synchronized void setLang(String value) {
        lang = value;
        addParam(HttpParams.APP_LANG, value);
    }

    public synchronized int getGender() {
        return gender;
    }

    public synchronized void setGender(int value) {
        gender = value;
        addParam(HttpParams.GENDER, String.valueOf(value));
    }

    public synchronized int getAge() {
        return age;
    }

    public synchronized void setAge(int value) {
        age = value;
        addParam(HttpParams.AGE, String.valueOf(value));
    }
}

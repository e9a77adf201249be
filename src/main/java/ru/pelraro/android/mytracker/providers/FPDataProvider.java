/*
 * Contract for providers that gather string values from a Context, then expose them or copy them
 * elsewhere.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;

import java.util.Map;

public interface FPDataProvider {

    public void collectData(Context context);

    public Map<String, String> getData();

    public void putDataTo(Map<String, String> map);

}

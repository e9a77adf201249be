/*
 * Base for providers that keep collected values in a synchronized string map. Subclasses fill the
 * map through addParam, and callers read it as a read-only view or copy it elsewhere.
 */
package ru.pelraro.android.mytracker.providers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractFPDataProvider implements FPDataProvider {

    private Map<String, String> map;

    protected AbstractFPDataProvider() {
        map = Collections.synchronizedMap(new HashMap<String, String>());
    }

    protected Map<String, String> getMap() {
        return map;
    }

    /**
     * Null or empty keys are rejected. A null value deletes the key, so addParam(k, null) returns
     * true only if k was present.
     */
    protected boolean addParam(String key, String value) {
        if (key == null || key.equals("")) {
            return false;
        }

        if (value == null) {
            return removeParam(key);
        } else {
            map.put(key, value);
            return true;
        }
    }

    protected boolean removeParam(String key) {
        if (map.containsKey(key)) {
            map.remove(key);
            return true;
        }
        return false;
    }

    protected void removeAll() {
        map.clear();
    }

    protected String getParam(String key) {
        return map.get(key);
    }

    @Override
    public Map<String, String> getData() {
        // This is a view, not a snapshot, so later collectData calls show through it.
        return Collections.unmodifiableMap(map);
    }

    @Override
    public void putDataTo(Map<String, String> map) {
        // Copies entries into the caller's map, overwriting any equal keys there.
        map.putAll(this.map);
    }
}

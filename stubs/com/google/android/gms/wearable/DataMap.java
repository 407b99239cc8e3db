// Stand-in for Google Play Services' Wearable DataMap: named values sent in a data item.
// Lists are copied when put, so what arrives is what was put.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataMap {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public DataMap() {
    }

    public void putIntegerArrayList(String key, ArrayList<Integer> value) {
        values.put(key, value == null ? null : new ArrayList<Integer>(value));
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Integer> getIntegerArrayList(String key) {
        Object value = values.get(key);
        return value instanceof ArrayList ? (ArrayList<Integer>) value : null;
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        values.put(key, value == null ? null : new ArrayList<String>(value));
    }

    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringArrayList(String key) {
        Object value = values.get(key);
        return value instanceof ArrayList ? (ArrayList<String>) value : null;
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putAll(DataMap other) {
        for (Map.Entry<String, Object> entry : other.values.entrySet()) {
            Object value = entry.getValue();
            values.put(entry.getKey(),
                    value instanceof ArrayList ? new ArrayList<Object>((ArrayList<?>) value) : value);
        }
    }

    /** A copy of this map, for a request or for one receiver. */
    DataMap copy() {
        DataMap copy = new DataMap();
        copy.putAll(this);
        return copy;
    }
}

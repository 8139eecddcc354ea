// Stand-in for React Native's ReadableNativeMap, which can't run on a JVM (its bridge is native
// code): the values live in a plain LinkedHashMap (numbers as Double, nested maps and arrays as
// the native map/array objects put in). toHashMap gives plain Java values; toString prints JSON.
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JS object held in Java. Getters throw IllegalArgumentException for a missing key and
 * ClassCastException for a value of another type.
 */
public class ReadableNativeMap implements ReadableMap {

    /** Keys in insertion order; values are null, Boolean, Double, String or native maps/arrays. */
    final LinkedHashMap<String, Object> mValues = new LinkedHashMap<String, Object>();

    protected ReadableNativeMap() {
    }

    @Override
    public boolean hasKey(String name) {
        return mValues.containsKey(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return cast(value(name), Boolean.class, false, name);
    }

    @Override
    public double getDouble(String name) {
        return cast(value(name), Number.class, false, name).doubleValue();
    }

    /** The number's int value (a Double is truncated). */
    @Override
    public int getInt(String name) {
        return cast(value(name), Number.class, false, name).intValue();
    }

    @Override
    public String getString(String name) {
        return cast(value(name), String.class, true, name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return cast(value(name), ReadableArray.class, true, name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return cast(value(name), ReadableMap.class, true, name);
    }

    /** Walks a snapshot of the keys, in insertion order. */
    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = new ArrayList<String>(mValues.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    /**
     * A plain copy: numbers as Double, nested maps as HashMap and arrays as ArrayList
     * (recursively), other values as they are.
     */
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            map.put(entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    /** The map as JSON text, keys in insertion order. */
    @Override
    public String toString() {
        return toJson(this).toString();
    }

    private Object value(String name) {
        if (!mValues.containsKey(name)) {
            throw new IllegalArgumentException("No such key: " + name);
        }
        return mValues.get(name);
    }

    /** The value as the given type; null only where nullable. */
    static <T> T cast(Object value, Class<T> type, boolean nullable, Object where) {
        if (value == null && nullable) {
            return null;
        }
        if (!type.isInstance(value)) {
            throw new ClassCastException("Value at " + where + " is "
                    + (value == null ? "null" : value.getClass().getSimpleName())
                    + ", not " + type.getSimpleName());
        }
        return type.cast(value);
    }

    /** A bridge value as a plain Java value (see toHashMap). */
    static Object toPlain(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof ReadableNativeMap) {
            return ((ReadableNativeMap) value).toHashMap();
        }
        if (value instanceof ReadableNativeArray) {
            return ((ReadableNativeArray) value).toArrayList();
        }
        return value;
    }

    /** A bridge value as an org.json value; a non-finite number becomes its text. */
    static Object toJson(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return Double.isNaN(d) || Double.isInfinite(d) ? String.valueOf(d) : (Object) d;
        }
        if (value instanceof ReadableNativeMap) {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, Object> entry : ((ReadableNativeMap) value).mValues.entrySet()) {
                try {
                    json.put(entry.getKey(), toJson(entry.getValue()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            return json;
        }
        if (value instanceof ReadableNativeArray) {
            JSONArray json = new JSONArray();
            for (Object item : ((ReadableNativeArray) value).mValues) {
                json.put(toJson(item));
            }
            return json;
        }
        return value;
    }
}

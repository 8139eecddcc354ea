/*
 * Serializes an Android Bundle into JSON text by walking its values recursively with a single
 * JSONStringer. The public entry rejects null and hands the bundle to a recursive converter. The
 * converter maps nested bundles to objects, arrays and ArrayLists to JSON arrays, and throwables
 * to their stack trace text, and writes every other value as a JSON scalar.
 */
package com.valvonia.module;

import android.os.Bundle;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONStringer;

public class BundleToJSON {
    /**
     * An empty bundle yields the text {}, because object() is followed at once by endObject().
     */
    public static String toString(Bundle bundle) throws IllegalArgumentException {
        if (bundle == null) {
            throw new IllegalArgumentException("bundle can not be null");
        }

        JSONStringer json = new JSONStringer();
        try {
            convert(json, bundle);
        } catch (JSONException e) {
            // should not happen;
        }
        return json.toString();
    }

    /**
     * Writes one value at the stringer's current position, so each key written by the Bundle
     * branch is followed by exactly one value, possibly a nested object or array. Key order
     * follows the bundle's keySet iteration.
     */
    private static void convert(JSONStringer json, Object value) throws JSONException {
        if (value == null) {
            json.value(null);
        } else if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            json.object();
            for (String key : bundle.keySet()) {
                json.key(key);
                convert(json, bundle.get(key));
            }
            json.endObject();
        } else if (value.getClass().isArray()) {
            json.array();
            // Array.getLength and Array.get also work on primitive arrays and box each element, so
            // an int[] holding 1 and 2 becomes [1,2].
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                convert(json, Array.get(value, i));
            }
            json.endArray();
        } else if (value instanceof ArrayList) {
            json.array();
            @SuppressWarnings("unchecked")
            ArrayList<Object> arrayList = (ArrayList<Object>) value;
            for(Object obj : arrayList) {
                convert(json, obj);
            } 
            json.endArray();
        } else if (value instanceof Throwable) {
            Throwable t = (Throwable) value;
            StringWriter text = new StringWriter();
            // The whole stack trace, cause chain included, becomes a single JSON string.
            t.printStackTrace(new PrintWriter(text));
            json.value(text.toString());
        } else if (value instanceof Number && (Double.isNaN(((Number) value).doubleValue())
                || Double.isInfinite(((Number) value).doubleValue()))) {
            // JSON has no NaN or infinity, so they are written as null, as JSON.stringify does.
            json.value(null);
        } else {
            // Numbers, booleans and strings are written as JSON values and anything else as its
            // toString text.
            json.value(value);
        }
    }
}

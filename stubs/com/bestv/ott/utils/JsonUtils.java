// Stand-in for the set-top-box SDK's JsonUtils, which no registry serves: written from this
// repo's callers; hands the work to Gson.
package com.bestv.ott.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON to object and back through Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /** The object of class clazz that json holds (null for null or empty text). */
    public static <T> T ObjFromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /** The object of the given type (for example a TypeToken's list type) that json holds. */
    public static Object ObjFromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /** The JSON text of obj; null for null. */
    public static String ObjToJson(Object obj) {
        return obj == null ? null : GSON.toJson(obj);
    }

    /** The JSON array text of the list's elements. */
    public static String ObjToJsonArray(List<?> list) {
        return GSON.toJson(list);
    }
}

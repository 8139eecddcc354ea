// Stand-in for the set-top-box SDK's DataCacheUtilsProxy, which no registry serves: written from
// this repo's callers, it keeps four in-memory caches of JSON text (category, category item, page
// unit, position). Each read answers what was last put under its key, or null.
package com.bestv.ott.reactproxy.proxy.cache;

import android.content.Context;

import com.bestv.ott.utils.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide caches shared by every instance.
 */
public class DataCacheUtilsProxy {

    private static final Map<String, String> sCategories = new HashMap<String, String>();
    private static final Map<String, String> sCategoryItems = new HashMap<String, String>();
    private static final Map<String, String> sPageUnits = new HashMap<String, String>();
    private static final Map<String, String> sPositions = new HashMap<String, String>();

    /**
     * The caches are in memory, so the context is not needed.
     */
    public DataCacheUtilsProxy(Context context) {
    }

    private static String pageKey(String keyCode, int pageIndex, int pageSize) {
        return keyCode + "#" + pageIndex + "#" + pageSize;
    }

    public void clearAllData() {
        synchronized (DataCacheUtilsProxy.class) {
            sCategories.clear();
            sCategoryItems.clear();
            sPageUnits.clear();
            sPositions.clear();
        }
    }

    public String getCategoryFromCache(String keyCode) {
        synchronized (DataCacheUtilsProxy.class) {
            return sCategories.get(keyCode);
        }
    }

    public void putCategoryToCache(String keyCode, String category) {
        synchronized (DataCacheUtilsProxy.class) {
            sCategories.put(keyCode, category);
        }
    }

    public String getCategoryItemFromCache(String keyCode) {
        synchronized (DataCacheUtilsProxy.class) {
            return sCategoryItems.get(keyCode);
        }
    }

    public void putCategoryItemToCache(String keyCode, String categoryItem) {
        synchronized (DataCacheUtilsProxy.class) {
            sCategoryItems.put(keyCode, categoryItem);
        }
    }

    /**
     * Puts every entry of the JSON object into the category-item cache: a string value as its
     * text, any other value as its JSON text. Entries already cached under other keys stay.
     */
    public void initCategoryItemMap(String categoryObject) {
        Map<String, JsonElement> entries = (Map<String, JsonElement>) JsonUtils.ObjFromJson(categoryObject,
                new TypeToken<Map<String, JsonElement>>() {}.getType());
        if (entries == null) {
            return;
        }
        synchronized (DataCacheUtilsProxy.class) {
            for (Map.Entry<String, JsonElement> entry : entries.entrySet()) {
                JsonElement value = entry.getValue();
                String text;
                if (value == null || value.isJsonNull()) {
                    text = null;
                } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
                    text = value.getAsString();
                } else {
                    text = value.toString();
                }
                sCategoryItems.put(entry.getKey(), text);
            }
        }
    }

    public void addPageUnitDataToCache(String keyCode, int pageIndex, int pageSize, String value) {
        synchronized (DataCacheUtilsProxy.class) {
            sPageUnits.put(pageKey(keyCode, pageIndex, pageSize), value);
        }
    }

    public String getPageUnitDataFromCache(String keyCode, int pageIndex, int pageSize) {
        synchronized (DataCacheUtilsProxy.class) {
            return sPageUnits.get(pageKey(keyCode, pageIndex, pageSize));
        }
    }

    public void addPositionToCache(String key, String contentUnit) {
        synchronized (DataCacheUtilsProxy.class) {
            sPositions.put(key, contentUnit);
        }
    }

    public String getPositionFromCache(String key) {
        synchronized (DataCacheUtilsProxy.class) {
            return sPositions.get(key);
        }
    }
}

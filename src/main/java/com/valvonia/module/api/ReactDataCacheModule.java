/*
 * Exposes a data cache to React Native JavaScript by forwarding each bridge call to one
 * DataCacheUtilsProxy built from the React context. Write-style calls pass their arguments
 * straight to the proxy and resolve the promise with 0 once it returns. Read-style calls place the
 * proxy's string result in a map under the key "data", pass it to LogUtils.debug with the module
 * name, and resolve with that map from a finally block, so the map is sent even when the lookup
 * throws and data is still null.
 */
package com.valvonia.module.api;

import com.bestv.ott.reactproxy.proxy.cache.DataCacheUtilsProxy;
import com.bestv.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactDataCacheModule extends ReactContextBaseJavaModule {

    /**
     * Created once in the constructor and shared by every bridge method; all cache reads and
     * writes go through it.
     */
    private DataCacheUtilsProxy mDataCacheUtilsProxy;

    public ReactDataCacheModule(ReactApplicationContext reactContext) {
        super(reactContext);

        mDataCacheUtilsProxy = new DataCacheUtilsProxy(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name, which is the proxy's class name rather
        // than this Java class's name.
        return "DataCacheUtilsProxy";
    }

    @ReactMethod
    public void clearAllData(Promise promise) {
        mDataCacheUtilsProxy.clearAllData();
        promise.resolve(0);
    }

    @ReactMethod
    public void getCategoryFromCache(String keyCode, Promise promise) {
        String data = null;
        try {
            // Throwable is caught here, so any failure leaves data null and the finally block
            // resolves normally with a null "data" entry; no exception leaves this method.
            data = mDataCacheUtilsProxy.getCategoryFromCache(keyCode);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void putCategoryToCache(String keyCode, String category, Promise promise) {
        mDataCacheUtilsProxy.putCategoryToCache(keyCode, category);
        promise.resolve(0);
    }

    @ReactMethod
    public void getCategoryItemFromCache(String keyCode, Promise promise) {
        String data = null;
        try {
            // No catch here: if the proxy throws, the finally block still resolves the promise
            // with data null, and the exception then continues up to the caller.
            data = mDataCacheUtilsProxy.getCategoryItemFromCache(keyCode);
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void putCategoryItemToCache(String keyCode, String categoryItem, Promise promise) {
        mDataCacheUtilsProxy.putCategoryItemToCache(keyCode, categoryItem);
        promise.resolve(0);
    }

    @ReactMethod
    public void initCategoryItemMap(String categoryObject, Promise promise) {
        mDataCacheUtilsProxy.initCategoryItemMap(categoryObject);
        promise.resolve(0);
    }

    @ReactMethod
    public void addPageUnitDataToCache(String keyCode, int pageIndex, int pageSize, String value, Promise promise) {
        // keyCode, pageIndex and pageSize go to the proxy together, and getPageUnitDataFromCache
        // below takes the same three arguments for the read.
        mDataCacheUtilsProxy.addPageUnitDataToCache(keyCode, pageIndex, pageSize, value);
        promise.resolve(0);
    }

    @ReactMethod
    public void getPageUnitDataFromCache(String keyCode, int pageIndex, int pageSize, Promise promise) {
        String data = null;
        try {
            data = mDataCacheUtilsProxy.getPageUnitDataFromCache(keyCode, pageIndex, pageSize);
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }


    @ReactMethod
    public void addPositionToCache(String key, String contentUnit, Promise promise) {
        mDataCacheUtilsProxy.addPositionToCache(key, contentUnit);
        promise.resolve(0);
    }

    @ReactMethod
    public void getPositionFromCache(String key, Promise promise) {
        String data = null;
        try {
            // Same pattern as the other reads: the position string comes back wrapped as {data:
            // ...}, never as a bare string.
            data = mDataCacheUtilsProxy.getPositionFromCache(key);
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }
}

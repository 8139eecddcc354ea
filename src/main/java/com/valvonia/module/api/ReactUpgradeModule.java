/*
 * Forwards version checks from JavaScript to a ReactUpgradeProxy, passing the stored context on
 * each call. Each method resolves a map whose "data" entry is a string, and resolves it in a
 * finally block. A failing proxy call therefore still settles the promise with null data before
 * the exception propagates.
 */
package com.valvonia.module.api;

import android.content.Context;

import com.bestv.ott.reactproxy.proxy.upgrade.ReactUpgradeProxy;
import com.bestv.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactUpgradeModule extends ReactContextBaseJavaModule {

    ReactUpgradeProxy proxy = null;
    Context mContext = null;

    public ReactUpgradeModule(ReactApplicationContext context) {
        super(context);
        proxy = new ReactUpgradeProxy(context);
        mContext = context;
    }

    @Override
    public String getName() {
        return "UpgradeProxy";
    }

    @ReactMethod
    public void checkVersion(boolean needTip, Promise promise) {
        // Kept as an Integer so that a thrown exception or a null return can be told apart from a
        // real code.
        Integer ret = null;
        try {
            ret = proxy.checkVersion(mContext, needTip);
        } finally {
            WritableMap map = new WritableNativeMap();
            // Converted to text for JavaScript, so a return of 3 arrives as "3", while null stays
            // null.
            map.putString("data", ret != null ? ret + "" : null);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void detectOsVersion(Promise promise) {
        String data = null;
        try {
            // On an exception data remains null and is resolved that way; the two methods below
            // follow the same pattern.
            data = proxy.detectOsVersion(mContext);
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void detectBeansVersion(Promise promise) {
        String data = null;
        try {
            data = proxy.detectBeansVersion(mContext);
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void detectInsideVersion(Promise promise) {
        String data = null;
        try {
            data = proxy.detectInsideVersion(mContext);
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }
}

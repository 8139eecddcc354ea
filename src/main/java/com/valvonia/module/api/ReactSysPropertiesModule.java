/*
 * Reads and writes system properties through a ReactSysPropertiesProxy for JavaScript. Each result
 * is resolved as a map under "data" even when the proxy throws, since the resolve sits in a
 * finally block.
 */
package com.valvonia.module.api;

import com.bestv.ott.reactproxy.proxy.config.ReactSysPropertiesProxy;
import com.bestv.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactSysPropertiesModule extends ReactContextBaseJavaModule {

    ReactSysPropertiesProxy proxy = null;

    public ReactSysPropertiesModule(ReactApplicationContext context) {
        super(context);
        proxy = new ReactSysPropertiesProxy(context);
    }

    @Override
    public String getName() {
        return "SysPropertiesProxy";
    }

    @ReactMethod
    public void getProperty(String key, String defaultValue, Promise promise) {
        String data = null;
        try {
            // defaultValue is passed through to the proxy; a thrown exception leaves data as null
            // in the resolved map.
            data = proxy.getProperty(key, defaultValue);
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void setProperty(String key, String value, Promise promise) {
        Boolean data = null;
        try {
            data =  proxy.setProperty(key, value);
        } finally {
            WritableMap map = new WritableNativeMap();
            // A null result or a thrown exception both report false, so JavaScript always receives
            // a boolean.
            map.putBoolean("data", data != null && data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }
}

/*
 * Exposes default-city and weather lookups from a ReactResProxy to JavaScript under the name
 * "ResProxy". Each getter wraps its string in a map under "data".
 */
package com.valvonia.module.api;

import com.bestv.ott.reactproxy.proxy.res.ReactResProxy;
import com.bestv.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactResModule extends ReactContextBaseJavaModule {

    ReactResProxy proxy = null;

    public ReactResModule(ReactApplicationContext context) {
        super(context);
        proxy = new ReactResProxy(context);
    }

    @Override
    public String getName() {
        return "ResProxy";
    }

    /**
     * The resolve sits in finally, so if the proxy throws, JavaScript still gets {"data":null} and
     * the exception then continues past this method.
     */
    @ReactMethod
    public void getDefaultCity(Promise promise) {
        String data = null;
        try {
            data = proxy.getDefaultCity();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void setDefaultCity(String city, Promise promise) {
        // Resolves 0 only after the proxy returns. If the proxy throws, the promise is never
        // settled.
        proxy.setDefaultCity(city);
        promise.resolve(0);
    }

    @ReactMethod
    public void getWeather(String cityName, Promise promise) {
        // Same finally pattern as getDefaultCity: a failed lookup resolves with null data.
        String data = null;
        try {
            data = proxy.getWeather(cityName);
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }
}

/*
 * Lets React Native JavaScript launch activities and look up an app's forward info through one
 * ReactForwardProxy, registered as "ForwardProxy". Both methods catch Exception, print its stack
 * trace, and still resolve with a map holding the result under "data", so JavaScript sees failures
 * only through that value.
 */
package com.valvonia.module.api;

import com.bestv.ott.reactproxy.proxy.forward.ReactForwardProxy;
import com.bestv.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactForwardModule extends ReactContextBaseJavaModule {

    ReactForwardProxy proxy = null;

    public ReactForwardModule(ReactApplicationContext reactContext) {
        super(reactContext);
        proxy = new ReactForwardProxy(reactContext);
    }

    @Override
    public String getName() {
        return "ForwardProxy";
    }

    @ReactMethod
    public void startActivityByForwardInfo(String json, Promise promise) {
        Boolean data = null;
        try {
            data = proxy.startActivityByForwardInfo(json);
        } catch (Exception e) {
            // A failed launch is reported to JavaScript as data false, not as a rejected promise.
            data = false;
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getAppForwardInfo(String appName, Promise promise){
        String data = null;
        try {
            data = proxy.getAppForwardInfo(appName);
        } catch (Exception e) {
            // On failure data stays null, so JavaScript gets a map whose "data" entry was put as
            // null.
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }

    }

}

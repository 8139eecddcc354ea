/*
 * Forwards screen-saver control calls from JavaScript to a ReactScreenSaverProxy. Only init
 * receives the stored application context. None of the calls return anything to JavaScript.
 */
package com.valvonia.module.api;

import com.bestv.ott.reactproxy.proxy.screensaver.ReactScreenSaverProxy;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ReactScreenSaverModule extends ReactContextBaseJavaModule {

    ReactApplicationContext mContext = null;
    ReactScreenSaverProxy proxy = null;

    public ReactScreenSaverModule(ReactApplicationContext context) {
        super(context);
        mContext = context;
        proxy = new ReactScreenSaverProxy();
    }

    @Override
    public String getName() {
        return "ScreenSaver";
    }

    @ReactMethod
    public void pauseOnThisPage() {
        // The proxy is assigned in the constructor, so this check only matters if the field is
        // later set to null.
        if (proxy != null) {
            proxy.pauseOnThisPage();
        }
    }

    @ReactMethod
    public void unpauseOnThisPage() {
        if (proxy != null) {
            proxy.unpauseOnThisPage();
        }
    }

    @ReactMethod
    public void init() {
        if (proxy != null) {
            // Hands the stored React context to the proxy; uninit is the matching teardown call.
            proxy.init(mContext);
        }
    }

    @ReactMethod
    public void uninit() {
        if (proxy != null){
            proxy.uninit();
        }
    }

}

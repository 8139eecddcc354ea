/*
 * Relays the React host's resume, pause and destroy callbacks to JavaScript as device events. The
 * constructor subscribes the module to the context's lifecycle, and each callback hands a fixed
 * phase string to one helper that emits "lifecycleEvent" with that phase under "eventName".
 */
package com.valvonia.module.api;

import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class LifeCycleModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private static final String TAG = "LifeCycleModule";
    private static final String EVENT_NAME = "lifecycleEvent";
    private static final String EVENT_NAME_KEY = "eventName";
    private static final String HOST_RESUME = "hostResume";
    private static final String HOST_PAUSE = "hostPause";
    private static final String HOST_DESTROY = "hostDestroy";


    /**
     * Subscribing in the constructor means callbacks begin as soon as the package builds this
     * module, with no separate init call.
     */
    public LifeCycleModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onHostResume() {
        sendLifecycleEvent(HOST_RESUME);
    }

    @Override
    public void onHostPause() {
        sendLifecycleEvent(HOST_PAUSE);
    }

    @Override
    public void onHostDestroy() {
        sendLifecycleEvent(HOST_DESTROY);
    }

    /**
     * Emits one event name for every phase, so JavaScript subscribes once and branches on the
     * payload; onHostPause, for example, sends {"eventName": "hostPause"}.
     */
    private void sendLifecycleEvent(String eventName) {
        Log.d(TAG, "sendLifecycleEvent:" + eventName);
        WritableMap params = new WritableNativeMap();
        params.putString(EVENT_NAME_KEY, eventName);
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        emitter.emit(EVENT_NAME, params);
    }

}

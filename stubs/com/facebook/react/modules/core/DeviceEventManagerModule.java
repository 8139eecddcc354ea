// Stand-in for React Native's DeviceEventManagerModule, which can't run on a JVM (its bridge is
// native code): only its RCTDeviceEventEmitter JS module interface is used here; the host's
// CatalystInstance answers it and reports each emit.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

import javax.annotation.Nullable;

/**
 * Holder of the device event emitter interface.
 */
public class DeviceEventManagerModule {

    /**
     * JS module that fires a device-wide event (DeviceEventEmitter on the JS side).
     */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {

        void emit(String eventName, @Nullable Object data);
    }
}

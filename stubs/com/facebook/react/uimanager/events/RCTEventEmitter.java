// Stand-in for React Native's RCTEventEmitter, which can't run on a JVM (its bridge is native
// code): the JS module that receives view events; the host's CatalystInstance answers it and
// reports each event.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nullable;

/**
 * Delivers an event to the JS component with the given view tag.
 */
public interface RCTEventEmitter extends JavaScriptModule {

    void receiveEvent(int targetTag, String eventName, @Nullable WritableMap event);
}

// Stand-in for React Native's EventDispatcher, which can't run on a JVM (its bridge is native
// code): hands each event straight to the context's RCTEventEmitter JS module (no batching or
// coalescing).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * Sends view events to JS.
 */
public class EventDispatcher {

    private final ReactApplicationContext mReactContext;

    public EventDispatcher(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    /** Dispatches the event now, on the calling thread. */
    public void dispatchEvent(Event event) {
        event.dispatch(mReactContext.getJSModule(RCTEventEmitter.class));
    }
}

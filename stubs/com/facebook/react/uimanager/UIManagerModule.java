// Stand-in for React Native's UIManagerModule, which can't run on a JVM (its bridge is native
// code): here only the "UIManager" native module that owns the EventDispatcher views send their
// events through.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.events.EventDispatcher;

/**
 * The UI manager module; the host registers it with the other native modules.
 */
public class UIManagerModule extends ReactContextBaseJavaModule {

    private final EventDispatcher mEventDispatcher;

    public UIManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mEventDispatcher = new EventDispatcher(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }
}

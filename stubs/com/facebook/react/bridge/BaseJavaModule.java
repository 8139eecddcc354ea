// Stand-in for React Native's BaseJavaModule, which can't run on a JVM (its bridge is native
// code): a NativeModule with no constants and no-op lifecycle hooks.
package com.facebook.react.bridge;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Base of native modules and view managers.
 */
public abstract class BaseJavaModule implements NativeModule {

    /** Constants exported to JS; none by default. */
    @Nullable
    public Map<String, Object> getConstants() {
        return null;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void onCatalystInstanceDestroy() {
    }
}

// Stand-in for React Native's ReactContextBaseJavaModule, which can't run on a JVM (its bridge is
// native code): a native module that keeps the ReactApplicationContext it was built on.
package com.facebook.react.bridge;

import android.app.Activity;

import javax.annotation.Nullable;

/**
 * A native module bound to one ReactApplicationContext.
 */
public abstract class ReactContextBaseJavaModule extends BaseJavaModule {

    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    /** The context's current activity, or null when none is resumed. */
    @Nullable
    protected final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }
}

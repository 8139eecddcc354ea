// Stand-in for React Native's Arguments, which can't run on a JVM (its bridge is native code):
// makes the maps native code sends to JS.
package com.facebook.react.bridge;

/**
 * Factory of bridge values.
 */
public class Arguments {

    /** A new empty WritableNativeMap. */
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}

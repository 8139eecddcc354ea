// Stand-in for React Native's WritableArray, which can't run on a JVM (its bridge is native code):
// a JS array native code builds. WritableNativeArray implements it.
package com.facebook.react.bridge;

/**
 * Appends to a JS array.
 */
public interface WritableArray extends ReadableArray {

    void pushNull();

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushString(String value);

    void pushArray(WritableArray array);

    void pushMap(WritableMap map);
}

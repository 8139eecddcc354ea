// Stand-in for React Native's ReadableArray, which can't run on a JVM (its bridge is native code):
// a JS array as native code reads it. ReadableNativeArray implements it.
package com.facebook.react.bridge;

/**
 * Read access to a JS array.
 */
public interface ReadableArray {

    int size();

    boolean getBoolean(int index);

    int getInt(int index);

    String getString(int index);

    ReadableMap getMap(int index);
}

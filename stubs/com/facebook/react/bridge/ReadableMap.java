// Stand-in for React Native's ReadableMap, which can't run on a JVM (its bridge is native code):
// a JS object as native code reads it. ReadableNativeMap implements it.
package com.facebook.react.bridge;

/**
 * Read access to a JS object. Getters throw for a missing key; getString, getMap and getArray
 * answer null for a null value.
 */
public interface ReadableMap {

    boolean hasKey(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableMapKeySetIterator keySetIterator();
}

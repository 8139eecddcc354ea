// Stand-in for React Native's WritableMap, which can't run on a JVM (its bridge is native code):
// a JS object native code builds. WritableNativeMap implements it.
package com.facebook.react.bridge;

/**
 * Write access to a JS object; a later put replaces the value under the same key.
 */
public interface WritableMap extends ReadableMap {

    void putNull(String key);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putArray(String key, WritableArray value);

    void putMap(String key, WritableMap value);
}

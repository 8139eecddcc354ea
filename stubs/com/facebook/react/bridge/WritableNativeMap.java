// Stand-in for React Native's WritableNativeMap, which can't run on a JVM (its bridge is native
// code): a ReadableNativeMap that native code fills; numbers are kept as Double, as JS has them,
// and nested maps and arrays are kept as the objects put in.
package com.facebook.react.bridge;

/**
 * A JS object built in Java.
 */
public class WritableNativeMap extends ReadableNativeMap implements WritableMap {

    public WritableNativeMap() {
    }

    @Override
    public void putNull(String key) {
        mValues.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mValues.put(key, (double) value);
    }

    @Override
    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        mValues.put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        mValues.put(key, value);
    }
}

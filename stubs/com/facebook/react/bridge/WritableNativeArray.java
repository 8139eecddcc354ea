// Stand-in for React Native's WritableNativeArray, which can't run on a JVM (its bridge is native
// code): a ReadableNativeArray that native code fills; numbers are kept as Double, as JS has them,
// and nested maps and arrays are kept as the objects pushed.
package com.facebook.react.bridge;

/**
 * A JS array built in Java.
 */
public class WritableNativeArray extends ReadableNativeArray implements WritableArray {

    public WritableNativeArray() {
    }

    @Override
    public void pushNull() {
        mValues.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mValues.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mValues.add(value);
    }

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public void pushArray(WritableArray array) {
        mValues.add(array);
    }

    @Override
    public void pushMap(WritableMap map) {
        mValues.add(map);
    }
}

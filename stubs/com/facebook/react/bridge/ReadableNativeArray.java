// Stand-in for React Native's ReadableNativeArray, which can't run on a JVM (its bridge is native
// code): the values live in a plain ArrayList (numbers as Double, nested maps and arrays as the
// native map/array objects pushed). toArrayList gives plain Java values; toString prints JSON.
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * A JS array held in Java. Getters throw IndexOutOfBoundsException past the end and
 * ClassCastException for a value of another type.
 */
public class ReadableNativeArray implements ReadableArray {

    /** Values in order: null, Boolean, Double, String or native maps/arrays. */
    final ArrayList<Object> mValues = new ArrayList<Object>();

    protected ReadableNativeArray() {
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public boolean getBoolean(int index) {
        return ReadableNativeMap.cast(mValues.get(index), Boolean.class, false, index);
    }

    /** The number's int value (a Double is truncated). */
    @Override
    public int getInt(int index) {
        return ReadableNativeMap.cast(mValues.get(index), Number.class, false, index).intValue();
    }

    @Override
    public String getString(int index) {
        return ReadableNativeMap.cast(mValues.get(index), String.class, true, index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return ReadableNativeMap.cast(mValues.get(index), ReadableMap.class, true, index);
    }

    /**
     * A plain copy: numbers as Double, nested maps as HashMap and arrays as ArrayList
     * (recursively), other values as they are.
     */
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<Object>();
        for (Object value : mValues) {
            list.add(ReadableNativeMap.toPlain(value));
        }
        return list;
    }

    /** The array as JSON text. */
    @Override
    public String toString() {
        return ReadableNativeMap.toJson(this).toString();
    }
}

// Stand-in for React Native's ReadableMapKeySetIterator, which can't run on a JVM (its bridge is
// native code): walks the keys of a ReadableMap.
package com.facebook.react.bridge;

/**
 * Iterates the keys of a ReadableMap.
 */
public interface ReadableMapKeySetIterator {

    boolean hasNextKey();

    String nextKey();
}

// Stand-in for React Native's Callback, which can't run on a JVM (its bridge is native code): the
// host supplies it for a method's Callback parameters and reports each invoke.
package com.facebook.react.bridge;

/**
 * A JS function passed to a native method.
 */
public interface Callback {

    void invoke(Object... args);
}

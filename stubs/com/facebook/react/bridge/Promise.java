// Stand-in for React Native's Promise, which can't run on a JVM (its bridge is native code): the
// host supplies it for a method's last Promise parameter and reports how it settles.
package com.facebook.react.bridge;

/**
 * Settles a JS promise once.
 */
public interface Promise {

    void resolve(Object value);

    void reject(String code, String message);

    void reject(Throwable reason);
}

// Stand-in for React Native's JavaScriptModule, which can't run on a JVM (its bridge is native
// code): the marker of interfaces whose calls go to JS. The host's CatalystInstance answers them.
package com.facebook.react.bridge;

/**
 * Marker for interfaces implemented on the JS side.
 */
public interface JavaScriptModule {
}

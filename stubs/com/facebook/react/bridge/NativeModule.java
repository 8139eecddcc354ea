// Stand-in for React Native's NativeModule, which can't run on a JVM (its bridge is native code):
// a Java module that JS looks up by getName().
package com.facebook.react.bridge;

/**
 * A Java module exposed to JS.
 */
public interface NativeModule {

    /** The name JS finds this module under. */
    String getName();

    /** Called by the host once every module of the instance has been created. */
    void initialize();

    /** Called by the host when the instance goes away. */
    void onCatalystInstanceDestroy();
}

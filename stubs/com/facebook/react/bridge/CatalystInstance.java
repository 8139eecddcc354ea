// Stand-in for React Native's CatalystInstance, which can't run on a JVM (its bridge is native
// code): the host implements it and hands it to ReactContext.initializeWithInstance; it answers JS
// module proxies and the registered native modules.
package com.facebook.react.bridge;

/**
 * The running instance, as a context sees it.
 */
public interface CatalystInstance {

    /** The JS module of that interface (the host answers its calls). */
    <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);

    /** The registered native module of that class, or null. */
    <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface);
}

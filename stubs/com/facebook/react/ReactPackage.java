// Stand-in for React Native's ReactPackage, which can't run on a JVM (its bridge is native code):
// a package hands the host its native modules, JS module interfaces and view managers.
package com.facebook.react;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

/**
 * What a library registers with the host.
 */
public interface ReactPackage {

    /** Native modules, built on the given context. */
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    /** JS module interfaces the package adds. */
    List<Class<? extends JavaScriptModule>> createJSModules();

    /** View managers, built on the given context. */
    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}

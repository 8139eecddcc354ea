/*
 * Supplies React Native with this app's native modules: for each application context,
 * createNativeModules builds a fresh instance of each of thirteen listed modules, and the
 * JavaScript-module and view-manager lists are empty.
 */
package com.valvonia.module.api;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReactAPIPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Every module gets the same context and is constructed in list order, so constructors
        // with side effects, such as LifeCycleModule subscribing to lifecycle events, run in this
        // sequence each time the method is called.
        return Arrays.<NativeModule>asList(
                new ReactAuthenModule(reactContext),
                new ReactConfigModule(reactContext),
                new ReactDataCacheModule(reactContext),
                new ReactEPGDataModule(reactContext),
                new ReactForwardModule(reactContext),
                new ReactResModule(reactContext),
                new ReactSysPropertiesModule(reactContext),
                new ReactUtilsModule(reactContext),
                new ReactInvokeModule(reactContext),
                new ReactMultiScreenModule(reactContext),
                new ReactScreenSaverModule(reactContext),
                new ReactUpgradeModule(reactContext),
                new LifeCycleModule(reactContext)
                );
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}

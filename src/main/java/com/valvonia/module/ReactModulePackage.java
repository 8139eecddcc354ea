/*
 * Supplies React Native with six native modules and five view managers, and declares no JS
 * modules. Building the module list also starts a HandlerThread and hands its looper to
 * WorkThreadUtil, so every call of createNativeModules starts one more thread.
 */
package com.valvonia.module;

import android.os.HandlerThread;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.valvonia.module.customView.RNRecyclerItemViewManager;
import com.valvonia.module.customView.RNRecyclerViewManager;
import com.valvonia.module.imageview.ImageViewManager;
import com.valvonia.module.launcher.LauncherModule;
import com.valvonia.module.pinyou.PinyouModule;
import com.valvonia.module.qos.QosProxyModule;
import com.valvonia.module.voice.RNVoiceModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Groups every module and view manager outside the API package. It also starts the worker thread
 * that WorkThreadUtil posts auth, order and authRe tasks to.
 */
public class ReactModulePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // getLooper waits for a started thread to prepare its looper but returns null for a thread
        // not yet started, so start must come first.
        HandlerThread worker = new HandlerThread("ReactWorkThread");
        worker.start();
        // Set before the modules below are constructed, so the handler is already in place when
        // any of them is built.
        WorkThreadUtil.instance().initHandler(worker.getLooper());
        return Arrays.<NativeModule>asList(
                new BesTVFrameworkModule(reactContext),
                new IntentModule(reactContext),
                new LauncherModule(reactContext),
                new PinyouModule(reactContext),
                new QosProxyModule(reactContext),
                new RNVoiceModule(reactContext)
                );
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // An empty, immutable list.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Each manager's getName is the component name it is registered under, as ExampleHost's
        // map of managers shows.
        return Arrays.<ViewManager>asList(
                new CustomVideoViewManager(),
                new DirectionViewPagerManager(reactContext),
                new RNRecyclerViewManager(),
                new RNRecyclerItemViewManager(),
                new ImageViewManager()
                );
    }
}

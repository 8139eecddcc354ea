/*
 * Bridges multi-screen login, bound-device count, image paths and the bind-list screen from React
 * Native JavaScript to a single MultiScreenProxy, which is created with the module. Results come
 * back through callbacks or a main-thread post and are delivered by resolving the JavaScript
 * promise.
 */
package com.valvonia.module.api;

import android.os.Handler;
import android.os.Looper;

import com.bestv.ott.reactproxy.proxy.multiscreen.MultiScreenProxy;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactMultiScreenModule extends ReactContextBaseJavaModule {

    private static final String TAG = "ReactMultiScreenModule";
    private static final String MULTISCREEN_DOWNLOAD_PATH = "downloadUrlImagePath";
    private static final String MULTISCREEN_BINDTEXT_PATH = "bindCodeImagePath";
    private MultiScreenProxy mMultiScreenProxy;
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    private Handler mHandler;

    public ReactMultiScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mMultiScreenProxy = new MultiScreenProxy(reactContext);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void startMultiLogin(final Promise promise) {
        // Login failure resolves with false instead of rejecting, so JavaScript always receives a
        // boolean.
        mMultiScreenProxy.startMultiLogin(new MultiScreenProxy.MultiLoginCallback() {
            @Override
            public void onLoginSuccess() {
                if (promise != null){
                    promise.resolve(true);
                }
            }

            @Override
            public void onLoginFailure() {
                if (promise != null){
                    promise.resolve(false);
                }
            }
        });
    }

    @ReactMethod
    public void getBindListSize(final Promise promise) {
        // Resolves with the count reported by the proxy callback. If the callback never fires, the
        // promise stays pending.
        mMultiScreenProxy.getBindListSize(new MultiScreenProxy.MultiBindListCallback() {
            @Override
            public void onBindListSize(int size) {
                if (promise != null){
                    promise.resolve(size);
                }
            }
        });
    }

    @ReactMethod
    public void getMultiScreenData(final Promise promise) {
        final MultiScreenProxy multiScreenProxy = mMultiScreenProxy;
        // Both path getters run after makeImagePath on the main thread. The map carries both paths
        // under the two keys defined above.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                multiScreenProxy.makeImagePath();
                WritableMap map = new WritableNativeMap();
                map.putString(MULTISCREEN_DOWNLOAD_PATH, multiScreenProxy.getDownloadUrlImagePath());
                map.putString(MULTISCREEN_BINDTEXT_PATH, multiScreenProxy.getBindCodeImagePath());
                promise.resolve(map);
            }
        });
    }

    /**
     * Fire-and-forget: nothing is returned to JavaScript.
     */
    @ReactMethod
    public void startBindListActivity() {
        mMultiScreenProxy.startBindListActivity();
    }

}

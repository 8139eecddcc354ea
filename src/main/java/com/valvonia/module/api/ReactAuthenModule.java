/*
 * Exposes an authentication proxy to JavaScript as the native module "AuthenProxy", with one
 * promise-based method per proxy operation. Each method calls the proxy, catches any Throwable,
 * and in a finally block resolves the promise with a map holding the result under "data". A failed
 * call is never reported as a rejection: string results arrive as null and boolean results as
 * false, so JavaScript callers must inspect the value rather than rely on a catch handler. Every
 * method except authRe runs the proxy call on the thread that invoked it; authRe schedules its
 * call on a worker thread.
 */
package com.valvonia.module.api;

import android.util.Log;

import com.bestv.ott.reactproxy.proxy.authen.ReactAuthenProxy;
import com.bestv.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.valvonia.module.WorkThreadUtil;

public class ReactAuthenModule extends ReactContextBaseJavaModule {

    /**
     * Created once in the constructor and shared by every method, including the worker-thread call
     * made by authRe, so that call can overlap calls arriving on the invoking thread.
     */
    ReactAuthenProxy proxy = null;
    /**
     * getName() only returns a constant, so it can serve as the log tag before the proxy field is
     * assigned.
     */
    public  ReactAuthenModule(ReactApplicationContext context){

        super(context);
        Log.d(getName(), "api init");
        proxy =  new ReactAuthenProxy(context);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up as NativeModules.AuthenProxy, so changing this string
        // breaks every caller.
        return "AuthenProxy";
    }

    @ReactMethod
    public void getAuthResult(String result, final Promise promise) {
        String ret= null;
        try {
            ret= proxy.getAuthResult(result);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Building and resolving the map in finally settles the promise exactly once whether
            // the proxy returned a value or threw.
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getUserProfile(final Promise promise) {
        String ret=null;
        try {
            ret= proxy.getUserProfile();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getServerTime(final Promise promise) {
        String ret=null;
        try {
            // String.valueOf turns the proxy's result into text, so JavaScript receives a string
            // such as "12345" rather than a number; if the proxy throws, ret stays null and data
            // is null, not the text "null".
            ret= String.valueOf(proxy.getServerTime());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), new Object[]{ret});
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getModuleService(String serviceCode, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.getModuleService(serviceCode);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void isOssOpened(final Promise promise) {
        // The false default doubles as the failure value, so a thrown error and a genuine false
        // reach JavaScript as the same {data: false}.
        boolean ret = false;
        try {
            ret = proxy.isOssOpened();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            // Boolean results use putBoolean, so JavaScript gets a real boolean here, unlike the
            // string results of the other methods.
            map.putBoolean("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void isOssLogined(final Promise promise) {
        // Same shape as isOssOpened: false is returned both for a real false and for any Throwable
        // from the proxy.
        boolean ret=false;
        try {
            ret= proxy.isOssLogined();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void isOperOpened(final Promise promise) {
        // A failure inside the proxy is only printed to the stack trace; the caller still receives
        // a resolved {data: false}.
        boolean ret=false;
        try {
            ret= proxy.isOperOpened();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void isOperLogined(final Promise promise) {
        // Like the other status checks, this resolves false whenever the proxy throws.
        boolean ret =false;
        try {
            ret= proxy.isOperLogined();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void ossOpen(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.ossOpen(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(), ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void ossLogin(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.ossLogin(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void operOpen(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.operOpen(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void operLogin(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.operLogin(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void changeDevice(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.changeDevice(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void changeUserPwd(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.changeUserPwd(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void play(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.play(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void playEx(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.playEx(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getPlayListRe(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.getPlayListRe(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getPlayList(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.getPlayList(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getPlayListEx(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.getPlayListEx(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getM3UPlayListRe(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.getM3UPlayListRe(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getM3UPlayList(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.getM3UPlayList(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }


    @ReactMethod
    public void getM3UPlayListEx(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.getM3UPlayListEx(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void localAuth(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.localAuth(param,timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void authRe(final String param, final int timeout, final Promise promise) {
        authReInner(param,timeout,promise);
    }

    // Runs the re-authentication off the calling thread
    private void authReInner(final String param, final int timeout, final Promise promise){
        // param, timeout and promise are captured by the Runnable, and promise.resolve is called
        // from the worker thread, not from the thread that called authRe.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                String ret=null;
                try {
                    // proxy is read from the worker thread; the field is assigned only in the
                    // constructor, before any method can be called.
                    ret= proxy.authRe(param,timeout);
                } catch (Throwable e) {

                    e.printStackTrace();
                } finally {
                    WritableMap map = new WritableNativeMap();
                    map.putString("data", ret);
                    LogUtils.debug(getName(),ret);
                    promise.resolve(map);
                }
            }
        });
    }

    @ReactMethod
    public void auth(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.auth(param,timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void orderRe(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.orderRe(param,timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void order(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.order(param,timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getProducts(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.getProducts(param,timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getOrderRecordRe(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.getOrderRecordRe(param,timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }


    @ReactMethod
    public void getOrderRecord(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.getOrderRecord(param,timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getOrdersOfProducts(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.getOrdersOfProducts(param,timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void operAuthRe(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.operAuthRe(param,timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void operAuth(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.operAuth(param,timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void operBatchAuthRe(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.operBatchAuthRe(param,timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }


    @ReactMethod
    public void operBatchAuth(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.operBatchAuth(param,timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void orderIntRe(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.orderIntRe(param,timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void orderInt(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.orderInt(param,timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void subcribeRe(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.subcribeRe(param, timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void subcribe(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.subcribe(param, timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void unsubcribeRe(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.unsubcribeRe(param, timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void unsubcribe(final String param, final int timeout, final Promise promise) {
        String ret=null;
        try {
            ret= proxy.unsubcribe(param, timeout);
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void isFirstRun(final Promise promise) {
        boolean ret=false;
        try {
            ret= proxy.isFirstRun();
        } catch (Throwable e) {

            e.printStackTrace();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putBoolean("data", ret);
            LogUtils.debug(getName(),ret);
            promise.resolve(map);
        }
    }
}

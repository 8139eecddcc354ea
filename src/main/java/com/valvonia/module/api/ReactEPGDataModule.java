/*
 * Bridges favorites, bookmarks and messages held behind ReactDataProxy to React Native JavaScript
 * under the name "DataProxy". Every method calls the one proxy created in the constructor.
 * Mutating calls (insert, delete, update, clear) resolve the promise with 0 after the proxy
 * returns, as a completion signal rather than a result. Query calls place the proxy's result in a
 * map under "data", pass it to LogUtils.debug with the module name, and resolve from a finally
 * block, so the reply is built even when the proxy throws; that exception then still propagates
 * after the promise is resolved.
 */
package com.valvonia.module.api;

import com.bestv.ott.reactproxy.proxy.data.ReactDataProxy;
import com.bestv.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class ReactEPGDataModule extends ReactContextBaseJavaModule {

    /**
     * Single proxy used by all bridge methods; package-private, so other classes in this package
     * can also reach it.
     */
    ReactDataProxy proxy = null;

    public ReactEPGDataModule(ReactApplicationContext reactContext) {
        super(reactContext);
        proxy = new ReactDataProxy(reactContext);
    }

    @Override
    public String getName() {
        return "DataProxy";
    }

    @ReactMethod
    public void insertFavorite(String json, Promise promise) {
        // json is forwarded as a string unchanged; this module does not parse it.
        proxy.insertFavorite(json);
        promise.resolve(0);
    }

    @ReactMethod
    public void deleteFavorite(String ItemCode, int Type, Promise promise) {
        // Favorites are addressed by item code together with an int type, the same pair
        // queryFavorite takes.
        proxy.deleteFavorite(ItemCode, Type);
        promise.resolve(0);
    }

    @ReactMethod
    public void queryFavorite(String ItemCode, int Type, Promise promise) {
        String data = null;
        try {
            data = proxy.queryFavorite(ItemCode, Type);
        } finally {
            // If queryFavorite threw, data is still null here and JavaScript receives a map whose
            // "data" entry was put as null.
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getAllFavorites(Promise promise) {
        String data = null;
        try{
            data = proxy.getAllFavorites();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void insertBookmark(String item, Promise promise) {
        proxy.insertBookmark(item);
        promise.resolve(0);
    }

    @ReactMethod
    public void deleteBookmark(String ItemCode, int Type, Promise promise) {
        proxy.deleteBookmark(ItemCode, Type);
        promise.resolve(0);
    }

    @ReactMethod
    public void queryBookmark(String ItemCode, int Type, Promise promise) {
        String data = null;
        try {
            data = proxy.queryBookmark(ItemCode, Type);
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }
    @ReactMethod
    public void updateBookmark(String item, Promise promise) {
        // updateBookmark takes the whole item string, unlike deleteBookmark and queryBookmark,
        // which take an item code and type.
        proxy.updateBookmark(item);
        promise.resolve(0);
    }

    @ReactMethod
    public void getAllBookmarks(Promise promise) {
        String data = null;
        try {
            data = proxy.getAllBookmarks();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void insertMessage(String msg, Promise promise) {
        proxy.insertMessage(msg);
        promise.resolve(0);
    }

    @ReactMethod
    public void getMsgUnreadCount(Promise promise) {
        Integer data = null;
        try {
            data = proxy.getMsgUnreadCount();
        } finally {
            WritableMap map = new WritableNativeMap();
            // Counts are put with putInt, so JavaScript reads data as a number rather than the
            // string the other queries return.
            map.putInt("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getMsgCount(Promise promise) {
        Integer data = null;
        try {
            data = proxy.getMsgCount();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }
    @ReactMethod
    public void getAllMessages(Promise promise) {
        String data = null;
        try {
            data = proxy.getAllMessages();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void deleteMessage(int Id, Promise promise) {
        // Messages are addressed by an int id, unlike favorites and bookmarks, which use item code
        // and type.
        proxy.deleteMessage(Id);
        promise.resolve(0);
    }

    @ReactMethod
    public void clearMessages(Promise promise) {
        proxy.clearMessages();
        promise.resolve(0);
    }

    @ReactMethod
    public void getMessage(int Id, Promise promise) {
        String data = null;
        try {
            data = proxy.getMessage(Id);
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void clearMessage(int Type, Promise promise) {
        // clearMessage takes a type, while clearMessages above takes no arguments; both only
        // forward to the proxy.
        proxy.clearMessage(Type);
        promise.resolve(0);
    }

    @ReactMethod
    public void updateMessageById(int id, int status, Promise promise) {
        // Both the id and the new status are forwarded as ints; nothing is checked here before the
        // proxy call.
        proxy.updateMessageById(id, status);
        promise.resolve(0);
    }

    @ReactMethod
    public void getBulletinMessage(Promise promise) {
        String data = null;
        try {
            // getBulletinMessage and getFirstUnreadMessage take no arguments and reply in the same
            // {data: string} shape as the other queries.
            data = proxy.getBulletinMessage();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getFirstUnreadMessage(Promise promise) {
        String data = null;
        try {
            data = proxy.getFirstUnreadMessage();
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("data", data);
            LogUtils.debug(getName(), data);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void clearBookmark(Promise promise) {
        // Clears bookmarks through the proxy; as with the other writes, 0 only signals that the
        // call returned.
        proxy.clearBookmark();
        promise.resolve(0);
    }

    @ReactMethod
    public void clearFavorite(Promise promise) {
        proxy.clearFavorite();
        promise.resolve(0);
    }


}

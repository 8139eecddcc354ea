/*
 * Exposes the platform's configuration, login details, favorites, bookmarks, messages,
 * authorization and ordering to JavaScript as a React Native native module. Static device, user
 * and app values are gathered in getConstants, while each @ReactMethod reads or writes through the
 * ConfigProxy, DataProxy, MessageDao or AuthenProxy singletons and answers through the Promise
 * passed in. The favorite, bookmark and message methods share one shape: do the work inside try,
 * turn any exception into code 1, and resolve a map in finally, so failures reach JavaScript as a
 * code rather than a rejection. Records cross the bridge as JSON strings produced or parsed by
 * JsonUtils. auth and order instead wrap their proxy call in a Runnable handed to WorkThreadUtil
 * and resolve the promise from inside it.
 */
package com.valvonia.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bestv.ott.proxy.authen.AuthParam;
import com.bestv.ott.proxy.authen.AuthResult;
import com.bestv.ott.proxy.authen.AuthenProxy;
import com.bestv.ott.proxy.config.ConfigProxy;
import com.bestv.ott.proxy.data.Bookmark;
import com.bestv.ott.proxy.data.DataProxy;
import com.bestv.ott.proxy.data.Favorite;
import com.bestv.ott.proxy.data.Message;
import com.bestv.ott.proxy.data.MessageDao;
import com.bestv.ott.utils.ImageUtils;
import com.bestv.ott.utils.JsonUtils;
import com.bestv.ott.utils.LogUtils;
import com.bestv.ott.utils.NetworkUtils;
import com.bestv.ott.utils.StringUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Keeps no cached data of its own: apart from the context, every call reads fresh from the proxy
 * singletons, so two calls can see different state if the proxies change in between.
 */
public class BesTVFrameworkModule extends ReactContextBaseJavaModule {

    private static final String TAG = "BesTVFrameworkModule";
    /**
     * Stored so getConstants can reach SharedPreferences, the PackageManager and the package name;
     * assigned once in the constructor.
     */
    private ReactApplicationContext mReactContext = null;

    public BesTVFrameworkModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        // React Native registers the module under this string, so JavaScript reaches it as
        // NativeModules.BesTVFramework and any change here must be matched by its callers.
        return "BesTVFramework";
    }

    @Override
    public Map<String, Object> getConstants() {
        // Values are captured at the moment the bridge asks for constants, so IP, login details
        // and the log flag are a snapshot rather than live state.
        Map<String, Object> constants = new HashMap<>();
        constants.put("VERSION", "1");
        constants.put("IP", NetworkUtils.getIPAddress(null));
        constants.put("MAC", NetworkUtils.getEthMacAddress());
        constants.put("isSupportFastBlur", true);

        // The debug flag is read from a private preferences file; when the key is absent
        // getBoolean returns the false default, so debugLog is off unless something wrote true.
        SharedPreferences sp = mReactContext.getApplicationContext().getSharedPreferences("LOG_SWITCH_PREFER", Context.MODE_PRIVATE);
        boolean debugLogSwitch = sp.getBoolean("DEBUG_LOG_SWITCH", false);
        LogUtils.debug(TAG, "debugLogSwitch=" + debugLogSwitch);
        constants.put("debugLog", debugLogSwitch);

        //用户个人信息
        if (AuthenProxy.getInstance().isOssLogined()) {
            // The seven user keys are read from the proxies only while isOssLogined returns true,
            // since the user profile is what supplies account, token and server addresses.
            constants.put("USER_ACCOUNT", ConfigProxy.getInstance().getAuthConfig().getUserAccount());
            constants.put("STB_ID", ConfigProxy.getInstance().getSysConfig().getStbID());
            constants.put("USER_ID", AuthenProxy.getInstance().getUserProfile().getUserID());
            constants.put("USER_GROUP", AuthenProxy.getInstance().getUserProfile().getUserGroup());
            constants.put("USER_TOKEN", AuthenProxy.getInstance().getUserProfile().getUserToken());
            constants.put("PIC_SERVER", AuthenProxy.getInstance().getUserProfile().getIMGSrvAddress());
            constants.put("EPG_SERVER", AuthenProxy.getInstance().getUserProfile().getEpgSrvAddress());
        } else {
            // Empty strings give the logged-out branch exactly the same key set as the logged-in
            // one, so JavaScript can test a key for emptiness instead of checking whether it
            // exists.
            constants.put("USER_ACCOUNT", "");
            constants.put("STB_ID", "");
            constants.put("USER_ID", "");
            constants.put("USER_GROUP", "");
            constants.put("USER_TOKEN", "");
            constants.put("PIC_SERVER", "");
            constants.put("EPG_SERVER", "");
        }

        PackageManager pm = mReactContext.getPackageManager();
        String packageName = mReactContext.getPackageName();
        constants.put("packageName", packageName);
        // Defaults are written before the lookup so they survive if getPackageInfo throws; the try
        // below overwrites appVersion and buildVersion on success, while buildNumber is not
        // written again and stays 0.
        constants.put("appVersion", "not available");
        constants.put("buildVersion", "not available");
        constants.put("buildNumber", 0);

        // 是否进入灰色状态
        constants.put("isGrayModel", ImageUtils.checkGrayModel());

        try {
            // Flags 0 requests plain package info; versionCode is put as the numeric buildVersion,
            // and a NameNotFoundException only prints its stack trace and leaves the defaults in
            // place.
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            constants.put("appVersion", pi.versionName);
            constants.put("buildVersion", pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return constants;
    }

    /**
     * 查询配置信息
     *
     */
    @ReactMethod
    public void getConfig(Promise promise) {
        LogUtils.debug(TAG, "getConfig");
        // Each value is re-read from ConfigProxy on every call, unlike getConstants; the map
        // carries seven strings, one int (OTTMode) and five booleans.
        WritableMap map = new WritableNativeMap();
        map.putString("TargetOEM", ConfigProxy.getInstance().getTargetOEM());
        map.putString("sn", ConfigProxy.getInstance().getSN());
        map.putString("TVID", ConfigProxy.getInstance().getTVID());
        map.putString("TVProfile", ConfigProxy.getInstance().getTVProfile());
        map.putString("LoadingBg", ConfigProxy.getInstance().getLoadingBg());
        map.putString("OnlineVideoBg", ConfigProxy.getInstance().getOnlineVideoBg());
        map.putString("LauncherNavModel", ConfigProxy.getInstance().getLauncherNavModel());
        map.putBoolean("isVodShowNetInfo", ConfigProxy.getInstance().isVodShowNetInfo());
        map.putInt("OTTMode", ConfigProxy.getInstance().getOTTMode());
        map.putBoolean("InsideLiteMode", ConfigProxy.getInstance().isInsideLiteMode());
        map.putBoolean("FullMode", ConfigProxy.getInstance().isFullMode());
        map.putBoolean("LoadGuideVideo", ConfigProxy.getInstance().isLoadGuideVideo());
        map.putBoolean("useUmeng", ConfigProxy.getInstance().useUmeng());

        promise.resolve(map);
    }

    @ReactMethod
    public void insertFavorite(@Nullable ReadableMap sdkMap, Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        try {
            // The favorite must arrive as a JSON string under the key item; if the key is absent
            // nothing is inserted and code stays 0, while a null map throws on hasKey inside the
            // try and, like a parse or insert failure, yields code 1.
            if (sdkMap.hasKey("item")) {
                String strJsonFavoriteData = sdkMap.getString("item");
                Favorite favorite = JsonUtils.ObjFromJson(strJsonFavoriteData, Favorite.class);
                DataProxy.getInstance().insertFavorite(favorite);
            }
        } catch (Exception e) {
            iRet = 1;
        } finally {
            // Resolving in finally means failure is signalled only by code 0 or 1, never by
            // rejecting the promise.
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void deleteFavorite(String item_code,String item_type, Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        try {
            // item_type comes from JavaScript as text and is converted with
            // StringUtils.stringToInt; the delete's outcome is not read, so code 0 only means
            // nothing threw.
            int iItemType = StringUtils.stringToInt(item_type);
            DataProxy.getInstance().deleteFavorite(item_code, iItemType);
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getAllFavorites(Promise promise) {
        int iRet = 0; // 0：成功；
        // Created before the try so finally can attach it on every path; if an exception hits
        // mid-loop the array keeps the entries serialized so far beside code 1, and an empty list
        // yields code 0 with an empty array. Each element is a JSON string that JavaScript must
        // parse itself.
        WritableArray dataArray = new WritableNativeArray();
        try {
            List<Favorite> favoriteList = DataProxy.getInstance().getAllFavorites();
            for (int i = 0; i < favoriteList.size(); i++) {
                Favorite favorite = favoriteList.get(i);
                String strJsonFavoriteData = JsonUtils.ObjToJson(favorite);
                dataArray.pushString(strJsonFavoriteData);
            }
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            map.putArray("data", dataArray);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void queryFavorite(String item_code,String item_type, Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        Favorite favorite = null;
        try {
            int iItemType = StringUtils.stringToInt(item_type);
            favorite = DataProxy.getInstance().queryFavorite(item_code, iItemType);
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            // A lookup that returns null without throwing leaves iRet at 0 until this branch sets
            // it to 1, so not-found and failure look the same to JavaScript: code 1 and no data
            // key.
            if (favorite != null) {
                String strJsonFavoriteData = JsonUtils.ObjToJson(favorite);
                map.putString("data", strJsonFavoriteData);
            } else {
                iRet = 1;
            }
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void clearFavorite(Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        try {
            // One call empties all favorites; code 0 reports only that no exception was thrown.
            DataProxy.getInstance().clearFavorite();
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void insertBookmark(@Nullable ReadableMap sdkMap, Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        try {
            // Same contract as insertFavorite: JSON under item, a missing key still reports code
            // 0, and a null map, bad JSON or failed insert reports code 1.
            if (sdkMap.hasKey("item")) {
                String strJsonBookmarkData = sdkMap.getString("item");
                Bookmark bookmark = JsonUtils.ObjFromJson(strJsonBookmarkData, Bookmark.class);
                DataProxy.getInstance().insertBookmark(bookmark);
            }
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void deleteBookmark(String item_code,String item_type, Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        try {
            // Bookmarks are addressed by the same pair as favorites, a string code plus a numeric
            // type converted from text.
            int iItemType = StringUtils.stringToInt(item_type);
            DataProxy.getInstance().deleteBookmark(item_code, iItemType);

        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void clearBookmark(Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        try {
            // Empties every bookmark in one call, reporting code 1 only when the proxy throws.
            DataProxy.getInstance().clearBookmark();
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void queryBookmark(String item_code,String item_type, Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        Bookmark bookmark = null;
        try {
            int iItemType = StringUtils.stringToInt(item_type);
            bookmark = DataProxy.getInstance().queryBookmark(item_code, iItemType);
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            // As in queryFavorite, code 1 covers both a missing record and an exception; only a
            // non-null bookmark adds the data string.
            if (bookmark != null) {
                String strJsonBookMark = JsonUtils.ObjToJson(bookmark);
                map.putString("data", strJsonBookMark);
            } else {
                iRet = 1;
            }
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void updateBookmark(@Nullable ReadableMap sdkMap, Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        try {
            // The JSON under item describes the bookmark to update; which stored record it
            // replaces is decided by DataProxy, and this method only reports whether the call
            // threw.
            if (sdkMap.hasKey("item")) {
                String strJsonBookmarkData = sdkMap.getString("item");
                Bookmark bookmark = JsonUtils.ObjFromJson(strJsonBookmarkData, Bookmark.class);
                DataProxy.getInstance().updateBookmark(bookmark);
            }

        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getAllBookmarks(Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        // Same partial-array behaviour as getAllFavorites: bookmarks serialized before an
        // exception stay in data while code becomes 1.
        WritableArray dataArray = new WritableNativeArray();
        try {
            List<Bookmark> bookmarkList = DataProxy.getInstance().getAllBookmarks();
            for (int i = 0; i < bookmarkList.size(); i++) {
                Bookmark bookmark = bookmarkList.get(i);
                String strJsonBookmarkData = JsonUtils.ObjToJson(bookmark);
                dataArray.pushString(strJsonBookmarkData);
            }
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            map.putArray("data", dataArray);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getMsgUnreadCount(Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        // Starts at 0 so a failed lookup still returns count 0; JavaScript must check code to tell
        // a real zero from an error.
        int unreadcount = 0;
        try {
            unreadcount = DataProxy.getInstance().getMsgUnreadCount();
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            map.putInt("count", unreadcount);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getMsgCount(Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        // Same pattern as the unread count but over all messages, again with count 0 on failure.
        int msgcount = 0;
        try {
            msgcount = DataProxy.getInstance().getMsgCount();
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            map.putInt("count", msgcount);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getAllMessages(Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        WritableArray dataArray = new WritableNativeArray();
        try {
            // The list comes from MessageDao.queryAll directly, whereas every other message method
            // in this module goes through DataProxy.
            List<Message> messagelist = MessageDao.getInstance().queryAll();
            for (int i = 0; i < messagelist.size(); i++) {
                Message message = messagelist.get(i);
                String strJsonMessageData = JsonUtils.ObjToJson(message);
                dataArray.pushString(strJsonMessageData);
            }
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            map.putArray("data", dataArray);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void deleteMessage(String id, Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        try {
            // The id arrives as a string and is converted to the int key that
            // DataProxy.deleteMessage takes.
            int iId = StringUtils.stringToInt(id);
            DataProxy.getInstance().deleteMessage(iId);
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void clearMessages(Promise promise) {
        int iRet = 0;  // 0：成功；1：失败
        try {
            // Takes no argument and hands the clear entirely to DataProxy.clearMessages.
            DataProxy.getInstance().clearMessages();
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void query(String id, Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        String strJsonMessageData = null;
        try {
            // Success hinges on the serialized string rather than on the message: code is 1 if the
            // conversion or lookup throws or if ObjToJson yields null.
            int iId = StringUtils.stringToInt(id);
            Message message = DataProxy.getInstance().getMessage(iId);
            strJsonMessageData = JsonUtils.ObjToJson(message);
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            if (strJsonMessageData != null) {
                map.putString("data", strJsonMessageData);
            } else {
                iRet = 1;
            }
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void clearMessage(String type, Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        try {
            // The type string is converted to an int for DataProxy.clearMessage, unlike
            // clearMessages above, which passes nothing.
            int iType = StringUtils.stringToInt(type);
            DataProxy.getInstance().clearMessage(iType);
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void updateMessageById(String id, String state, Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        try {
            int iId = StringUtils.stringToInt(id);
            // id and state are converted separately and the pair is handed unchanged to
            // DataProxy.updateMessageById.
            int iState = StringUtils.stringToInt(state);
            DataProxy.getInstance().updateMessageById(iId, iState);
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getBulletinMessage(Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        String strJsonMessageData = null;
        try {
            // As in query, code 0 requires both the lookup and ObjToJson to finish and produce a
            // non-null string; otherwise data is left out.
            Message message = DataProxy.getInstance().getBulletinMessage();
            strJsonMessageData = JsonUtils.ObjToJson(message);
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            if (strJsonMessageData != null) {
                map.putString("data", strJsonMessageData);
            } else {
                iRet = 1;
            }
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void getFirstUnreadMessage(Promise promise) {
        int iRet = 0; // 0：成功；1：失败
        String strJsonMessageData = null;
        try {
            // Same success rule as getBulletinMessage, applied to the first unread message.
            Message message = DataProxy.getInstance().getFirstUnreadMessage();
            strJsonMessageData = JsonUtils.ObjToJson(message);
        } catch (Exception e) {
            iRet = 1;
        } finally {
            WritableMap map = new WritableNativeMap();
            if (strJsonMessageData != null) {
                map.putString("data", strJsonMessageData);
            } else {
                iRet = 1;
            }
            map.putInt("code", iRet);
            promise.resolve(map);
        }
    }

    @ReactMethod
    public void auth(String categoryCode, String itemType, String itemCode, String clipCode, String serviceCodes, String productCode, Promise promise) {
        // Only forwards the six strings; the work and the resolving of the promise happen inside
        // the Runnable built by authInner.
        authInner(categoryCode, itemType, itemCode, clipCode, serviceCodes, productCode, promise);
    }
    private void authInner(final String categoryCode, final String itemType, final String itemCode, final String clipCode, final String serviceCodes, final String productCode, final Promise promise) {
        // The anonymous Runnable captures every parameter and the promise, which is why all of
        // them are declared final.
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "call auth(" + categoryCode + ", " + itemType + ", " + itemCode + ", " + clipCode + ", " + serviceCodes + ", " + productCode + ")");
                AuthParam authParam = new AuthParam();
                authParam.setCategoryCode(categoryCode);
                // itemType is the only field converted to a number; the other five pass into
                // AuthParam as strings.
                authParam.setItemType(StringUtils.stringToInt(itemType));
                authParam.setItemCode(itemCode);
                authParam.setClipCode(clipCode);
                authParam.setServiceCodes(serviceCodes);
                authParam.setProductCode(productCode);
                AuthResult authRet = null;
                try {
                    // 30 * 1000L evaluates to the long 30000, given as the second argument of
                    // auth.
                    authRet = AuthenProxy.getInstance().auth(authParam, 30 * 1000L);
                } catch (Throwable throwable) {
                    // authRet is still null here because the assignment never completed, so a
                    // default AuthResult is always built; the method resolves with its default
                    // values instead of rejecting, and return skips the normal path below.
                    if (authRet == null) {
                        authRet = new AuthResult();
                    }
                    WritableMap map = new WritableNativeMap();
                    map.putInt("returnCode", authRet.getReturnCode());
                    map.putString("playURL", authRet.getPlayURL());
                    map.putString("authResult", JsonUtils.ObjToJson(authRet));
                    LogUtils.debug(TAG, JsonUtils.ObjToJson(authRet));
                    promise.resolve(map);
                    return;
                }

                // A null result from auth is handled the same way, so returnCode, playURL and
                // authResult are present in every resolved map.
                if (authRet == null) {
                    authRet = new AuthResult();
                }
                WritableMap map = new WritableNativeMap();
                map.putInt("returnCode", authRet.getReturnCode());
                map.putString("playURL", authRet.getPlayURL());
                map.putString("authResult", JsonUtils.ObjToJson(authRet));
                LogUtils.debug(TAG, JsonUtils.ObjToJson(authRet));

                promise.resolve(map);
            }
        });
    }

    @ReactMethod
    public void order(String categoryCode, String itemType, String itemCode, String clipCode, String serviceCodes, String productCode, Promise promise) {
        orderInner(categoryCode, itemType, itemCode, clipCode, serviceCodes, productCode, promise);
    }

    public void orderInner(final String categoryCode, final String itemType, final String itemCode, final String clipCode, final String serviceCodes, final String productCode, final Promise promise) {
        WorkThreadUtil.instance().runOnWrokerThread(new Runnable() {
            @Override
            public void run() {
                // Builds the same AuthParam as auth; the reply differs by carrying orderResult and
                // having no playURL.
                LogUtils.debug(TAG, "call order(" + categoryCode + ", " + itemType + ", " + itemCode + ", " + clipCode + ", " + serviceCodes + ", " + productCode + ")");
                AuthParam authParam = new AuthParam();
                authParam.setCategoryCode(categoryCode);
                authParam.setItemType(StringUtils.stringToInt(itemType));
                authParam.setItemCode(itemCode);
                authParam.setClipCode(clipCode);
                authParam.setServiceCodes(serviceCodes);
                authParam.setProductCode(productCode);
                AuthResult orderRet = null;
                try {
                    orderRet = AuthenProxy.getInstance().order(authParam, 30 * 1000L);
                } catch (Throwable throwable) {
                    WritableMap map = new WritableNativeMap();
                    // As in authInner, a throwing order call leaves orderRet null, so a default
                    // AuthResult is always built and its returnCode is what JavaScript receives.
                    if (orderRet == null) {
                        orderRet = new AuthResult();
                    }
                    map.putInt("returnCode", orderRet.getReturnCode());
                    map.putString("orderResult", JsonUtils.ObjToJson(orderRet));
                    LogUtils.debug(TAG, JsonUtils.ObjToJson(orderRet));
                    promise.resolve(map);
                    return;
                }
                WritableMap map = new WritableNativeMap();
                // A null result from order is covered too, so returnCode and orderResult are
                // present on every path.
                if (orderRet == null) {
                    orderRet = new AuthResult();
                }
                map.putInt("returnCode", orderRet.getReturnCode());
                map.putString("orderResult", JsonUtils.ObjToJson(orderRet));
                LogUtils.debug(TAG, JsonUtils.ObjToJson(orderRet));
                promise.resolve(map);
            }
        });

    }

    @ReactMethod
    public void getModuleService(String strModuleName, Promise promise) {
        LogUtils.debug(TAG, "getModuleService(" + strModuleName +")");
        String moduleService = null;
        try {
            // Any Throwable is logged and swallowed; finally then writes ModuleService from the
            // still-null variable and resolves, so JavaScript gets a resolved map after a handled
            // failure as well.
            moduleService = AuthenProxy.getInstance().getModuleService(strModuleName);
        } catch (Throwable throwable) {
            LogUtils.debug(TAG, "getModuleService error message=" + throwable.getMessage());
        } finally {
            WritableMap map = new WritableNativeMap();
            map.putString("ModuleService", moduleService);
            LogUtils.debug(TAG, strModuleName + " " + "ModuleService=" + moduleService);
            promise.resolve(map);
        }
    }
}

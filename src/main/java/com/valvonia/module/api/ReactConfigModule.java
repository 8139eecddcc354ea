/*
 * Exposes a device configuration store to React Native JavaScript as a promise-based native
 * module, with every exported method delegating to one ReactConfigProxy built in the constructor.
 * Read methods call the proxy inside try and catch any Throwable. In finally they wrap the result,
 * or its default of null, 0 or false, under the key "data" in a WritableNativeMap, log it and
 * resolve the promise. The update and set methods pass their arguments straight through and
 * resolve with null, with no catch around the proxy call. No read method ever rejects its promise,
 * so JavaScript learns of a failure only through a default value.
 */
package com.valvonia.module.api;

import com.bestv.ott.reactproxy.proxy.config.ReactConfigProxy;
import com.bestv.ott.utils.LogUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

/**
 * React Native finds this module by the string from getName; JavaScript awaits each method's
 * promise and reads the value from the result's data field.
 */
public class ReactConfigModule extends ReactContextBaseJavaModule {
	
	/**
	 * Set once by the constructor and then shared by every bridge method; the null initializer
	 * never survives construction, so methods call it without a null check.
	 */
	ReactConfigProxy proxy = null;
	public ReactConfigModule(ReactApplicationContext reactContext) {
		super(reactContext);
		// The proxy gets the same application context passed to super, so module and proxy work
		// from one context.
		proxy = new ReactConfigProxy(reactContext);
	}
	@ReactMethod
	public void update(Promise promise){
		// Nothing catches here: if update() throws, the exception leaves the method before
		// resolve, so this method settles no promise on that path.
		proxy.update();
		// Resolves with null only after proxy.update() has returned, so awaiting it orders later
		// calls after that return.
		promise.resolve(null);
	}
	@ReactMethod
	public void getSysConfig(Promise promise){
		// Starts at null so finally always has a value: if getSysConfig() throws, JavaScript
		// receives a map whose data is null instead of a rejection.
		String ret = null;
		// The try block holds only the proxy call, so only a failure there is caught.
		try {
			ret = proxy.getSysConfig();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			// finally runs on both the success and the failure path, so the promise is resolved
			// either way; a new map is built per call, so no result is shared between calls.
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			// The tag is "ConfigProxy" from getName, and the logged value is the raw result, null
			// after a failure.
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getAuthConfig(Promise promise){
		// Same flow as getSysConfig; a failure in getAuthConfig() reaches JavaScript as data null,
		// the same as a proxy that returned null.
		String ret = null;
		try {
			ret = proxy.getAuthConfig();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getLocalConfig(Promise promise){
		// Forwards the proxy's string unchanged; the module neither parses nor validates it.
		String ret = null;
		try {
			ret = proxy.getLocalConfig();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}

	}
	
	@ReactMethod
	public void getTargetOEM(Promise promise){
		// Like the other string getters, a missing value and a thrown error both arrive as data
		// null.
		String ret = null;
		try {
			ret = proxy.getTargetOEM();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getSN(Promise promise){
		// The value is written to the debug log as-is, so whatever getSN() returns appears in full
		// in the log output.
		String ret = null;
		try {
			ret = proxy.getSN();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getTVID(Promise promise){
		// Same for getTVID(): the full value is logged before the promise resolves.
		String ret = null;
		try {
			ret = proxy.getTVID();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getTVProfile(Promise promise){
		// The getTVProfile() result is passed through as one string under data; any structure
		// inside it is left for JavaScript to decode.
		String ret = null;
		try {
			ret = proxy.getTVProfile();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getLoadingBg(Promise promise){
		// getLoadingBg, getLauncherBg and getOnlineVideoBg share this shape; each resolves with a
		// string or null, never with an error.
		String ret = null;
		try {
			ret = proxy.getLoadingBg();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}

	}
	
	@ReactMethod
	public void getLauncherBg(Promise promise){
		String ret = null;
		try {
			ret = proxy.getLauncherBg();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}

	}
	@ReactMethod
	public void getOnlineVideoBg(Promise promise){
		String ret = null;
		try {
			ret = proxy.getOnlineVideoBg();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}

	}	
	@ReactMethod
	public void getLauncherNavModel(Promise promise){
		// String result, default null; JavaScript must handle null before using the value.
		String ret = null;
		try {
			ret = proxy.getLauncherNavModel();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}

	}
	
	@ReactMethod
	public void getOTTMode(Promise promise){
		// Default 0 doubles as the failure value, so JavaScript cannot tell a thrown error from a
		// proxy that returned 0.
		int ret = 0;
		try {
			ret = proxy.getOTTMode();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			// putInt delivers a JavaScript number, unlike the stringified delay and size getters
			// further down.
			map.putInt("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void isInsideLiteMode(Promise promise){
		// Starts false, so a thrown error and a real false look the same to JavaScript.
		boolean ret = false;
		try {
			ret = proxy.isInsideLiteMode();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	@ReactMethod
	public void isFullMode(Promise promise){
		// Same boolean pattern as isInsideLiteMode; failure reads as false.
		boolean ret = false;
		try {
			ret = proxy.isFullMode();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void isLoadGuideVideo(Promise promise){
		// The isLoadGuideVideo() result is false by default; like every read here, the promise
		// resolves even when the proxy throws.
		boolean ret = false;
		try {
			ret = proxy.isLoadGuideVideo();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void useUmeng(Promise promise){
		// The useUmeng() result is passed through under data with the usual false default.
		boolean ret = false;
		try {
			ret = proxy.useUmeng();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void isLikeDislikeEnable(Promise promise){
		// Like/dislike and rating flags both fall back to false if the proxy throws.
		boolean ret = false;
		try {
			ret = proxy.isLikeDislikeEnable();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	@ReactMethod
	public void isRatingEnable(Promise promise){
		boolean ret = false;
		try {
			ret = proxy.isRatingEnable();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getOssSvr(int type,Promise promise){
		// type arrives from JavaScript already converted to an int by the bridge and is forwarded
		// unchanged; no range check happens here, so any value reaches getOssSvr.
		String ret = null;
		try {
			ret = proxy.getOssSvr(type);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getOssOpenUrl(int type,Promise promise){
		// Same type pass-through as getOssSvr; the result is one string, or null if the proxy
		// throws.
		String ret = null;
		try {
			ret = proxy.getOssOpenUrl(type);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getOssLoginUrl(int type,Promise promise){
		String ret = null;
		try {
			ret = proxy.getOssLoginUrl(type);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getOperSvr(int type,Promise promise){
		// The Oper getters mirror the Oss ones: same int type parameter, same null default.
		String ret = null;
		try {
			ret = proxy.getOperSvr(type);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getOperOpenUrl(int type,Promise promise){
		String ret = null;
		try {
			ret = proxy.getOperOpenUrl(type);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getOperLoginUrl(int type,Promise promise){
		// Each call with a different type is a separate proxy lookup; nothing is cached in this
		// module.
		String ret = null;
		try {
			ret = proxy.getOperLoginUrl(type);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	
	@ReactMethod
	public void isUserPwdModified(Promise promise){
		// Boolean read with default false; setUserPwdModified below is the matching write method
		// in this module.
		boolean ret = false;
		try {
			ret = proxy.isUserPwdModified();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void setOssOpenAddress(String address, String productId, String clientId, Promise promise){
		// Three strings are forwarded as received; as with update, a throw from the proxy leaves
		// the method before resolve.
		proxy.setOssOpenAddress(address, productId, clientId);
		promise.resolve(null);
	}
	
	@ReactMethod
	public void setOssLoginAddress(String address, String appId, String appPwd, boolean bProduct, Promise promise){
		// bProduct is passed through as a plain boolean; the module adds no logic between
		// JavaScript and the proxy.
		proxy.setOssLoginAddress(address, appId, appPwd, bProduct);
		promise.resolve(null);
	}
	
	@ReactMethod
	public void setOperBaseAddress(String operatorbaseapi, String appId, String appPwd, Promise promise){
		// React Native maps JavaScript arguments by position, so callers pass operatorbaseapi,
		// appId and appPwd in this order; the Promise is supplied by the bridge, not by the
		// caller.
		proxy.setOperBaseAddress(operatorbaseapi, appId, appPwd);
		promise.resolve(null);
	}
	
	@ReactMethod
	public void setUserID(String userId, Promise promise){
		// resolve(null) runs only after setUserID returns.
		proxy.setUserID(userId);
		promise.resolve(null);
	}
	
	@ReactMethod
	public void setUserAccount(String account, String pwd, Promise promise){
		// The password reaches the proxy as given; nothing here logs it, unlike the read methods,
		// which log their results.
		proxy.setUserAccount(account, pwd);
		promise.resolve(null);
	}
	
	@ReactMethod
	public void changeUserPwd(String userpwd, Promise promise){
		proxy.changeUserPwd(userpwd);
		promise.resolve(null);
	}
	
	@ReactMethod
	public void setUserPwdModified(boolean isUserPwdModified, Promise promise){
		// The getter of the same name above reports any proxy failure as false.
		proxy.setUserPwdModified(isUserPwdModified);
		promise.resolve(null);
	}
	
	@ReactMethod
	public void setUserBindSN(String tvbindsn, Promise promise){
		// Last of the write methods; all of them resolve with null and return nothing else to
		// JavaScript.
		proxy.setUserBindSN(tvbindsn);
		promise.resolve(null);
	}
	
	@ReactMethod
	public void isGetPlayUrlsOneByOne(Promise promise){
		// Boolean flag, default false; same try/finally shape as the other is-methods.
		boolean ret = false;
		try {
			ret = proxy.isGetPlayUrlsOneByOne();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void isPppoeSwitch(Promise promise){
		boolean ret = false;
		try {
			ret = proxy.isPppoeSwitch();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	@ReactMethod
	public void isShowBroadband(Promise promise){
		boolean ret = false;
		try {
			ret = proxy.isShowBroadband();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	@ReactMethod
	public void isVodShowNetInfo(Promise promise){
		boolean ret = false;
		try {
			ret = proxy.isVodShowNetInfo();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void isDetectEpg(Promise promise){
		boolean ret = false;
		try {
			ret = proxy.isDetectEpg();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void isOfflineMode(Promise promise){
		// If isOfflineMode() throws, JavaScript sees false, so an error reads as not offline.
		boolean ret = false;
		try {
			ret = proxy.isOfflineMode();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void isLogMode(Promise promise){
		boolean ret = false;
		try {
			ret = proxy.isLogMode();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}

	@ReactMethod
	public void isItemTarget(Promise promise){
		boolean ret = false;
		try {
			ret = proxy.isItemTarget();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}


	//(单个)获取短视频播放地址
	@ReactMethod
	public void isSingleGetShortVideoPlayUrl(Promise promise){
		// Default false applies if the proxy throws, the same as every boolean getter here.
		boolean ret = false;
		try {
			ret = proxy.isSingleGetShortVideoPlayUrl();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}


	@ReactMethod
	public void getUpgradeDelay(Promise promise){
		// The numeric result is turned into a string, so JavaScript receives text such as "3600"
		// for 3600 and must parse it to use it as a number.
		String ret = null;
		try {
			// String.valueOf runs inside try, so if the proxy throws, ret stays null rather than
			// becoming the text "null".
			ret = String.valueOf(proxy.getUpgradeDelay());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getUpgradePeriod(Promise promise){
		// Same string conversion as getUpgradeDelay: success gives the number's text, failure
		// gives null.
		String ret = null;
		try {
			ret = String.valueOf(proxy.getUpgradePeriod());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getInsideUpgradeDelay(Promise promise){
		String ret = null;
		try {
			ret = String.valueOf(proxy.getInsideUpgradeDelay());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getInsideUpgradePeriod(Promise promise){
		String ret = null;
		try {
			ret = String.valueOf(proxy.getInsideUpgradePeriod());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getEpgDelay(Promise promise){
		// The EPG delay and period getters below also send text rather than numbers.
		String ret = null;
		try {
			ret = String.valueOf(proxy.getEpgDelay());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getEpgPeriod(Promise promise){
		String ret = null;
		try {
			ret = String.valueOf(proxy.getEpgPeriod());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getLauncherDataPeriod(Promise promise){
		String ret = null;
		try {
			ret = String.valueOf(proxy.getLauncherDataPeriod());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getWeatherDelay(Promise promise){
		String ret = null;
		try {
			ret = String.valueOf(proxy.getWeatherDelay());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getWeatherPeriod(Promise promise){
		String ret = null;
		try {
			ret = String.valueOf(proxy.getWeatherPeriod());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getMessageDelay(Promise promise){
		// Message delay and period follow the weather pair: text on success, null on failure.
		String ret = null;
		try {
			ret = String.valueOf(proxy.getMessageDelay());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getMessagePeriod(Promise promise){
		String ret = null;
		try {
			ret = String.valueOf(proxy.getMessagePeriod());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getUpgradeFileMaxSize(Promise promise){
		// Sizes are sent as text too; for a value like 10485760 JavaScript gets "10485760" and
		// must parse it.
		String ret = null;
		try {
			ret = String.valueOf(proxy.getUpgradeFileMaxSize());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getUpgradeLeftSize(Promise promise){
		String ret = null;
		try {
			ret = String.valueOf(proxy.getUpgradeLeftSize());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getEpgItemCacheCount(Promise promise){
		// Even a count is stringified here, unlike getMessageMaxCount and the other max counts
		// below, which use putInt.
		String ret = null;
		try {
			ret = String.valueOf(proxy.getEpgItemCacheCount());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getEpgExpired(Promise promise){
		String ret = null;
		try {
			ret = String.valueOf(proxy.getEpgExpired());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getEpgCacheMaxSize(Promise promise){
		// Cache size and expiry values are sent as text; a failure yields data null.
		String ret = null;
		try {
			ret = String.valueOf(proxy.getEpgCacheMaxSize());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getEpgFileExpired(Promise promise){
		String ret = null;
		try {
			ret = String.valueOf(proxy.getEpgFileExpired());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getImgCacheMaxSize(Promise promise){
		// Image cache limits are also sent as strings, with null if the proxy throws.
		String ret = null;
		try {
			ret = String.valueOf(proxy.getImgCacheMaxSize());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getImgFileExpired(Promise promise){
		String ret = null;
		try {
			ret = String.valueOf(proxy.getImgFileExpired());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putString("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getMessageMaxCount(Promise promise){
		// Back to putInt with default 0: a failure and a real 0 look alike to JavaScript.
		int ret = 0;
		try {
			ret = proxy.getMessageMaxCount();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putInt("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getBookmarkMaxCount(Promise promise){
		int ret = 0;
		try {
			ret = proxy.getBookmarkMaxCount();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putInt("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getFavoriteMaxCount(Promise promise){
		int ret = 0;
		try {
			ret = proxy.getFavoriteMaxCount();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putInt("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void getRecordMaxCount(Promise promise){
		// Last of the max-count getters; all four use putInt with a 0 default.
		int ret = 0;
		try {
			ret = proxy.getRecordMaxCount();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putInt("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@ReactMethod
	public void isLiveTest(Promise promise){
		// isLiveTest() follows the boolean pattern: default false, never a rejection.
		boolean ret = false;
		try {
			ret = proxy.isLiveTest();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally{
			WritableMap map = new WritableNativeMap();
			map.putBoolean("data", ret);
			LogUtils.debug(getName(), ret);
			promise.resolve(map);
		}
	}
	
	@Override
	public String getName(){
		// JavaScript looks the module up as NativeModules.ConfigProxy, and this same string is the
		// log tag in every read method, so changing it affects both.
		return "ConfigProxy";
	}
}

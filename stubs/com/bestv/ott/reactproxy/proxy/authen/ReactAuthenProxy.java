package com.bestv.ott.reactproxy.proxy.authen;

import android.content.Context;

import com.bestv.ott.proxy.authen.AuthResult;
import com.bestv.ott.proxy.authen.AuthenProxy;
import com.bestv.ott.proxy.authen.UserProfile;
import com.google.gson.Gson;

/**
 * Stand-in for the set-top-box SDK's ReactAuthenProxy, which no registry serves: sign-in and
 * billing for the React bridge, answered as JSON text. State calls and open/login hand on to
 * AuthenProxy.getInstance() (same flags, same codes); param and timeout are not needed there.
 * Every play, play list, auth, order, product, order record, subscribe and unsubscribe call
 * answers {"returnCode":AuthenProxy.UNPAID,...} with no play URL.
 */
public class ReactAuthenProxy {

    private static final Gson GSON = new Gson();

    private final AuthenProxy authen = AuthenProxy.getInstance();

    /** The context is not needed: the state is the one AuthenProxy holds. */
    public ReactAuthenProxy(Context context) {
    }

    private static String unpaid() {
        return GSON.toJson(new AuthResult(AuthenProxy.UNPAID, AuthenProxy.UNPAID_MSG));
    }

    /** The profile of the logged-in account as JSON text, null before a login. */
    public String getUserProfile() {
        UserProfile profile = authen.getUserProfile();
        return profile == null ? null : GSON.toJson(profile);
    }

    public long getServerTime() {
        return authen.getServerTime();
    }

    public String getModuleService(String serviceCode) {
        return authen.getModuleService(serviceCode);
    }

    public boolean isOssOpened() {
        return authen.isOssOpened();
    }

    public boolean isOssLogined() {
        return authen.isOssLogined();
    }

    public boolean isOperOpened() {
        return authen.isOperOpened();
    }

    public boolean isOperLogined() {
        return authen.isOperLogined();
    }

    public boolean isFirstRun() {
        return authen.isFirstRun();
    }

    public String ossOpen(String param, int timeout) {
        return GSON.toJson(authen.ossOpen());
    }

    public String ossLogin(String param, int timeout) {
        return GSON.toJson(authen.ossLogin());
    }

    public String operOpen(String param, int timeout) {
        return GSON.toJson(authen.operOpen());
    }

    public String operLogin(String param, int timeout) {
        return GSON.toJson(authen.operLogin());
    }

    public String changeDevice(String param, int timeout) {
        return GSON.toJson(authen.changeDevice());
    }

    /** param is the new password. */
    public String changeUserPwd(String param, int timeout) {
        return GSON.toJson(authen.changeUserPwd(param));
    }

    /** The result of an earlier auth: unpaid, as every auth is. */
    public String getAuthResult(String result) {
        return unpaid();
    }

    public String play(String param, int timeout) {
        return unpaid();
    }

    public String playEx(String param, int timeout) {
        return unpaid();
    }

    public String getPlayListRe(String param, int timeout) {
        return unpaid();
    }

    public String getPlayList(String param, int timeout) {
        return unpaid();
    }

    public String getPlayListEx(String param, int timeout) {
        return unpaid();
    }

    public String getM3UPlayListRe(String param, int timeout) {
        return unpaid();
    }

    public String getM3UPlayList(String param, int timeout) {
        return unpaid();
    }

    public String getM3UPlayListEx(String param, int timeout) {
        return unpaid();
    }

    public String localAuth(String param, int timeout) {
        return unpaid();
    }

    public String authRe(String param, int timeout) {
        return unpaid();
    }

    public String auth(String param, int timeout) {
        return unpaid();
    }

    public String orderRe(String param, int timeout) {
        return unpaid();
    }

    public String order(String param, int timeout) {
        return unpaid();
    }

    public String getProducts(String param, int timeout) {
        return unpaid();
    }

    public String getOrderRecordRe(String param, int timeout) {
        return unpaid();
    }

    public String getOrderRecord(String param, int timeout) {
        return unpaid();
    }

    public String getOrdersOfProducts(String param, int timeout) {
        return unpaid();
    }

    public String operAuthRe(String param, int timeout) {
        return unpaid();
    }

    public String operAuth(String param, int timeout) {
        return unpaid();
    }

    public String operBatchAuthRe(String param, int timeout) {
        return unpaid();
    }

    public String operBatchAuth(String param, int timeout) {
        return unpaid();
    }

    public String orderIntRe(String param, int timeout) {
        return unpaid();
    }

    public String orderInt(String param, int timeout) {
        return unpaid();
    }

    public String subcribeRe(String param, int timeout) {
        return unpaid();
    }

    public String subcribe(String param, int timeout) {
        return unpaid();
    }

    public String unsubcribeRe(String param, int timeout) {
        return unpaid();
    }

    public String unsubcribe(String param, int timeout) {
        return unpaid();
    }
}

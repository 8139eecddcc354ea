package com.bestv.ott.reactproxy.proxy.authen;

import android.content.Context;

import com.bestv.ott.proxy.authen.AuthResult;
import com.bestv.ott.proxy.authen.AuthenProxy;
import com.bestv.ott.proxy.authen.UserProfile;
import com.google.gson.Gson;

/**
 * Stand-in for the set-top-box SDK's ReactAuthenProxy, which no registry serves: sign-in and
 * billing for the React bridge, answered as JSON text. State calls and open/login hand on to
 * AuthenProxy.getInstance() (same flags, same codes); timeout is not needed there. param is the
 * open or login request: with none (null) the call answers AuthenProxy.NO_PARAM and changes no flag.
 * Every play, play list, auth, order, product, order record, subscribe and unsubscribe call
 * answers {"returnCode":AuthenProxy.UNPAID,"returnMsg":UNPAID_MSG + " (" + call + ")"} with no
 * play URL, naming the call that answered.
 */
public class ReactAuthenProxy {

    private static final Gson GSON = new Gson();

    private final AuthenProxy authen = AuthenProxy.getInstance();

    /** The context is not needed: the state is the one AuthenProxy holds. */
    public ReactAuthenProxy(Context context) {
    }

    private static String unpaid(String call) {
        return GSON.toJson(new AuthResult(AuthenProxy.UNPAID, AuthenProxy.UNPAID_MSG + " (" + call + ")"));
    }

    /** An open or login with no request: refused, no flag changes. */
    private static String noParam() {
        return GSON.toJson(new AuthResult(AuthenProxy.NO_PARAM, "no sign-in request"));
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
        return param == null ? noParam() : GSON.toJson(authen.ossOpen());
    }

    public String ossLogin(String param, int timeout) {
        return param == null ? noParam() : GSON.toJson(authen.ossLogin());
    }

    public String operOpen(String param, int timeout) {
        return param == null ? noParam() : GSON.toJson(authen.operOpen());
    }

    public String operLogin(String param, int timeout) {
        return param == null ? noParam() : GSON.toJson(authen.operLogin());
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
        return unpaid("getAuthResult");
    }

    public String play(String param, int timeout) {
        return unpaid("play");
    }

    public String playEx(String param, int timeout) {
        return unpaid("playEx");
    }

    public String getPlayListRe(String param, int timeout) {
        return unpaid("getPlayListRe");
    }

    public String getPlayList(String param, int timeout) {
        return unpaid("getPlayList");
    }

    public String getPlayListEx(String param, int timeout) {
        return unpaid("getPlayListEx");
    }

    public String getM3UPlayListRe(String param, int timeout) {
        return unpaid("getM3UPlayListRe");
    }

    public String getM3UPlayList(String param, int timeout) {
        return unpaid("getM3UPlayList");
    }

    public String getM3UPlayListEx(String param, int timeout) {
        return unpaid("getM3UPlayListEx");
    }

    public String localAuth(String param, int timeout) {
        return unpaid("localAuth");
    }

    public String authRe(String param, int timeout) {
        return unpaid("authRe");
    }

    public String auth(String param, int timeout) {
        return unpaid("auth");
    }

    public String orderRe(String param, int timeout) {
        return unpaid("orderRe");
    }

    public String order(String param, int timeout) {
        return unpaid("order");
    }

    public String getProducts(String param, int timeout) {
        return unpaid("getProducts");
    }

    public String getOrderRecordRe(String param, int timeout) {
        return unpaid("getOrderRecordRe");
    }

    public String getOrderRecord(String param, int timeout) {
        return unpaid("getOrderRecord");
    }

    public String getOrdersOfProducts(String param, int timeout) {
        return unpaid("getOrdersOfProducts");
    }

    public String operAuthRe(String param, int timeout) {
        return unpaid("operAuthRe");
    }

    public String operAuth(String param, int timeout) {
        return unpaid("operAuth");
    }

    public String operBatchAuthRe(String param, int timeout) {
        return unpaid("operBatchAuthRe");
    }

    public String operBatchAuth(String param, int timeout) {
        return unpaid("operBatchAuth");
    }

    public String orderIntRe(String param, int timeout) {
        return unpaid("orderIntRe");
    }

    public String orderInt(String param, int timeout) {
        return unpaid("orderInt");
    }

    public String subcribeRe(String param, int timeout) {
        return unpaid("subcribeRe");
    }

    public String subcribe(String param, int timeout) {
        return unpaid("subcribe");
    }

    public String unsubcribeRe(String param, int timeout) {
        return unpaid("unsubcribeRe");
    }

    public String unsubcribe(String param, int timeout) {
        return unpaid("unsubcribe");
    }
}

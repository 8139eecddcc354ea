/*
 * A thin wrapper for the React bridge: every method calls the ConfigProxy taken once when the
 * object is built and passes arguments and results straight through, except the three group
 * getters, which turn their result into JSON text with one shared Gson.
 */
package com.bestv.ott.reactproxy.proxy.config;

import android.content.Context;

import com.bestv.ott.proxy.config.ConfigProxy;
import com.google.gson.Gson;

/**
 * Stand-in for the set-top-box SDK's ReactConfigProxy, which no registry serves: the box
 * configuration for the React bridge. Every call hands on to ConfigProxy.getInstance(), so it
 * reads and writes the same store (settings file box.properties, see ConfigProxy for its keys);
 * getSysConfig, getAuthConfig and getLocalConfig answer their group as JSON text.
 */
public class ReactConfigProxy {

    private static final Gson GSON = new Gson();

    private final ConfigProxy config = ConfigProxy.getInstance();

    /** The context is not needed: the store is the one ConfigProxy holds. */
    public ReactConfigProxy(Context context) {
    }

    public void update() {
        config.update();
    }

    public String getSysConfig() {
        // Gson writes a null object as the JSON text null, so a missing group reaches the caller
        // as that four-letter string rather than a Java null; the auth and local getters below
        // behave the same way.
        return GSON.toJson(config.getSysConfig());
    }

    public String getAuthConfig() {
        return GSON.toJson(config.getAuthConfig());
    }

    public String getLocalConfig() {
        return GSON.toJson(config.getLocalConfig());
    }

    public String getTargetOEM() {
        return config.getTargetOEM();
    }

    public String getSN() {
        return config.getSN();
    }

    public String getTVID() {
        return config.getTVID();
    }

    public String getTVProfile() {
        return config.getTVProfile();
    }

    public String getLoadingBg() {
        return config.getLoadingBg();
    }

    public String getLauncherBg() {
        return config.getLauncherBg();
    }

    public String getOnlineVideoBg() {
        return config.getOnlineVideoBg();
    }

    public String getLauncherNavModel() {
        return config.getLauncherNavModel();
    }

    public int getOTTMode() {
        return config.getOTTMode();
    }

    public boolean isInsideLiteMode() {
        return config.isInsideLiteMode();
    }

    public boolean isFullMode() {
        return config.isFullMode();
    }

    public boolean isLoadGuideVideo() {
        return config.isLoadGuideVideo();
    }

    public boolean useUmeng() {
        return config.useUmeng();
    }

    public boolean isLikeDislikeEnable() {
        return config.isLikeDislikeEnable();
    }

    public boolean isRatingEnable() {
        return config.isRatingEnable();
    }

    public String getOssSvr(int type) {
        return config.getOssSvr(type);
    }

    public String getOssOpenUrl(int type) {
        return config.getOssOpenUrl(type);
    }

    public String getOssLoginUrl(int type) {
        return config.getOssLoginUrl(type);
    }

    public String getOperSvr(int type) {
        return config.getOperSvr(type);
    }

    public String getOperOpenUrl(int type) {
        return config.getOperOpenUrl(type);
    }

    public String getOperLoginUrl(int type) {
        return config.getOperLoginUrl(type);
    }

    public boolean isUserPwdModified() {
        return config.isUserPwdModified();
    }

    public void setOssOpenAddress(String address, String productId, String clientId) {
        config.setOssOpenAddress(address, productId, clientId);
    }

    public void setOssLoginAddress(String address, String appId, String appPwd, boolean bProduct) {
        config.setOssLoginAddress(address, appId, appPwd, bProduct);
    }

    public void setOperBaseAddress(String operatorbaseapi, String appId, String appPwd) {
        config.setOperBaseAddress(operatorbaseapi, appId, appPwd);
    }

    public void setUserID(String userId) {
        config.setUserID(userId);
    }

    public void setUserAccount(String account, String pwd) {
        config.setUserAccount(account, pwd);
    }

    public void changeUserPwd(String userpwd) {
        config.changeUserPwd(userpwd);
    }

    public void setUserPwdModified(boolean isUserPwdModified) {
        config.setUserPwdModified(isUserPwdModified);
    }

    public void setUserBindSN(String tvbindsn) {
        config.setUserBindSN(tvbindsn);
    }

    public boolean isGetPlayUrlsOneByOne() {
        return config.isGetPlayUrlsOneByOne();
    }

    public boolean isPppoeSwitch() {
        return config.isPppoeSwitch();
    }

    public boolean isShowBroadband() {
        return config.isShowBroadband();
    }

    public boolean isVodShowNetInfo() {
        return config.isVodShowNetInfo();
    }

    public boolean isDetectEpg() {
        return config.isDetectEpg();
    }

    public boolean isOfflineMode() {
        return config.isOfflineMode();
    }

    public boolean isLogMode() {
        return config.isLogMode();
    }

    public boolean isItemTarget() {
        return config.isItemTarget();
    }

    public boolean isSingleGetShortVideoPlayUrl() {
        return config.isSingleGetShortVideoPlayUrl();
    }

    public long getUpgradeDelay() {
        return config.getUpgradeDelay();
    }

    public long getUpgradePeriod() {
        return config.getUpgradePeriod();
    }

    public long getInsideUpgradeDelay() {
        return config.getInsideUpgradeDelay();
    }

    public long getInsideUpgradePeriod() {
        return config.getInsideUpgradePeriod();
    }

    public long getEpgDelay() {
        return config.getEpgDelay();
    }

    public long getEpgPeriod() {
        return config.getEpgPeriod();
    }

    public long getLauncherDataPeriod() {
        return config.getLauncherDataPeriod();
    }

    public long getWeatherDelay() {
        return config.getWeatherDelay();
    }

    public long getWeatherPeriod() {
        return config.getWeatherPeriod();
    }

    public long getMessageDelay() {
        return config.getMessageDelay();
    }

    public long getMessagePeriod() {
        return config.getMessagePeriod();
    }

    public long getUpgradeFileMaxSize() {
        return config.getUpgradeFileMaxSize();
    }

    public long getUpgradeLeftSize() {
        return config.getUpgradeLeftSize();
    }

    public int getEpgItemCacheCount() {
        return config.getEpgItemCacheCount();
    }

    public long getEpgExpired() {
        return config.getEpgExpired();
    }

    public long getEpgCacheMaxSize() {
        return config.getEpgCacheMaxSize();
    }

    public long getEpgFileExpired() {
        return config.getEpgFileExpired();
    }

    public long getImgCacheMaxSize() {
        return config.getImgCacheMaxSize();
    }

    public long getImgFileExpired() {
        return config.getImgFileExpired();
    }

    public int getMessageMaxCount() {
        return config.getMessageMaxCount();
    }

    public int getBookmarkMaxCount() {
        return config.getBookmarkMaxCount();
    }

    public int getFavoriteMaxCount() {
        return config.getFavoriteMaxCount();
    }

    public int getRecordMaxCount() {
        return config.getRecordMaxCount();
    }

    public boolean isLiveTest() {
        return config.isLiveTest();
    }
}

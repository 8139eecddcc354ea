package com.bestv.ott.proxy.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Stand-in for the set-top-box SDK's ConfigProxy, which no registry serves: the box
 * configuration. Values come from the settings file box.properties beside this class,
 * overridden by what the setters write; update() reads the file again and keeps what the
 * setters wrote. ReactConfigProxy reads and writes this same store.
 * <p>
 * Keys: "sys.*" (SysConfig), "auth.*" (AuthConfig), "local.*" (LocalConfig), each named after
 * the field it fills; "module.NAME" is the address getModuleService(NAME) answers. Setters also
 * write auth.userPwd, auth.ossLoginAppPwd and auth.operAppPwd, which are kept in the store only.
 * Address getters take a type that picks an entry of a comma-separated list, 0 first.
 */
public class ConfigProxy {

    /** The settings file, on the class path beside this class. */
    public static final String SETTINGS_FILE = "box.properties";
    public static final String SYS = "sys.";
    public static final String AUTH = "auth.";
    public static final String LOCAL = "local.";
    public static final String MODULE = "module.";

    private static final Gson GSON = new Gson();
    private static final ConfigProxy INSTANCE = new ConfigProxy();

    /** What the setters wrote; laid over the file on every load. */
    private final Properties written = new Properties();
    private Properties fromFile = new Properties();
    private volatile Properties values = new Properties();
    private volatile SysConfig sys;
    private volatile AuthConfig auth;
    private volatile LocalConfig local;

    private ConfigProxy() {
        update();
    }

    public static ConfigProxy getInstance() {
        return INSTANCE;
    }

    /** Reads the settings file again, then lays what the setters wrote over it. */
    public synchronized void update() {
        InputStream in = ConfigProxy.class.getResourceAsStream(SETTINGS_FILE);
        if (in == null) {
            throw new IllegalStateException(SETTINGS_FILE + " is not on the class path");
        }
        Properties read = new Properties();
        try {
            read.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SETTINGS_FILE, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        fromFile = read;
        apply();
    }

    /** Records key/value pairs as set by a setter and rebuilds the groups. */
    private synchronized void write(String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            written.setProperty(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        apply();
    }

    private void apply() {
        Properties merged = new Properties();
        merged.putAll(fromFile);
        merged.putAll(written);
        values = merged;
        sys = group(merged, SYS, SysConfig.class);
        auth = group(merged, AUTH, AuthConfig.class);
        local = group(merged, LOCAL, LocalConfig.class);
    }

    /** Fills a group object from the keys under prefix; Gson reads numbers and flags as such. */
    private static <T> T group(Properties from, String prefix, Class<T> type) {
        JsonObject json = new JsonObject();
        for (String key : from.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                json.addProperty(key.substring(prefix.length()), from.getProperty(key));
            }
        }
        return GSON.fromJson(json, type);
    }

    /** Entry type of a comma-separated list, or null when there is none. */
    private static String pick(String list, int type) {
        String[] all = list == null ? new String[0] : list.split(",");
        if (type < 0 || type >= all.length || all[type].trim().isEmpty()) {
            return null;
        }
        return all[type].trim();
    }

    public SysConfig getSysConfig() {
        return sys;
    }

    public AuthConfig getAuthConfig() {
        return auth;
    }

    public LocalConfig getLocalConfig() {
        return local;
    }

    /** The address of the named module (key "module." + name), null when it has none. */
    public String getModuleService(String name) {
        String address = values.getProperty(MODULE + name);
        return address == null || address.trim().isEmpty() ? null : address.trim();
    }

    public String getTargetOEM() {
        return sys.targetOEM;
    }

    public String getSN() {
        return sys.sn;
    }

    public String getTVID() {
        return sys.tvID;
    }

    public String getTVProfile() {
        return sys.tvProfile;
    }

    public String getLoadingBg() {
        return sys.loadingBg;
    }

    public String getLauncherBg() {
        return sys.launcherBg;
    }

    public String getOnlineVideoBg() {
        return sys.onlineVideoBg;
    }

    public String getLauncherNavModel() {
        return sys.launcherNavModel;
    }

    public int getOTTMode() {
        return sys.ottMode;
    }

    public boolean isInsideLiteMode() {
        return sys.insideLiteMode;
    }

    public boolean isFullMode() {
        return sys.fullMode;
    }

    public boolean isLoadGuideVideo() {
        return sys.loadGuideVideo;
    }

    public boolean useUmeng() {
        return sys.useUmeng;
    }

    public boolean isLikeDislikeEnable() {
        return sys.likeDislikeEnable;
    }

    public boolean isRatingEnable() {
        return sys.ratingEnable;
    }

    public boolean isGetPlayUrlsOneByOne() {
        return sys.playUrlsOneByOne;
    }

    public boolean isPppoeSwitch() {
        return sys.pppoeSwitch;
    }

    public boolean isShowBroadband() {
        return sys.showBroadband;
    }

    public boolean isVodShowNetInfo() {
        return sys.vodShowNetInfo;
    }

    public boolean isDetectEpg() {
        return sys.detectEpg;
    }

    public boolean isOfflineMode() {
        return sys.offlineMode;
    }

    public boolean isLogMode() {
        return sys.logMode;
    }

    public boolean isItemTarget() {
        return sys.itemTarget;
    }

    public boolean isSingleGetShortVideoPlayUrl() {
        return sys.singleGetShortVideoPlayUrl;
    }

    public boolean isLiveTest() {
        return sys.liveTest;
    }

    /** Version of the beans component, for the upgrade stand-in. */
    public String getBeansVersion() {
        return sys.beansVersion;
    }

    /** Version of the inside component, for the upgrade stand-in. */
    public String getInsideVersion() {
        return sys.insideVersion;
    }

    public String getOssSvr(int type) {
        return pick(auth.ossSvr, type);
    }

    public String getOssOpenUrl(int type) {
        return pick(auth.ossOpenUrl, type);
    }

    public String getOssLoginUrl(int type) {
        return pick(auth.ossLoginUrl, type);
    }

    public String getOperSvr(int type) {
        return pick(auth.operSvr, type);
    }

    public String getOperOpenUrl(int type) {
        return pick(auth.operOpenUrl, type);
    }

    public String getOperLoginUrl(int type) {
        return pick(auth.operLoginUrl, type);
    }

    public boolean isUserPwdModified() {
        return auth.userPwdModified;
    }

    public void setOssOpenAddress(String address, String productId, String clientId) {
        write(AUTH + "ossOpenUrl", address, AUTH + "ossOpenProductId", productId,
                AUTH + "ossOpenClientId", clientId);
    }

    public void setOssLoginAddress(String address, String appId, String appPwd, boolean bProduct) {
        write(AUTH + "ossLoginUrl", address, AUTH + "ossLoginAppId", appId,
                AUTH + "ossLoginAppPwd", appPwd, AUTH + "ossLoginProduct", String.valueOf(bProduct));
    }

    public void setOperBaseAddress(String operatorbaseapi, String appId, String appPwd) {
        write(AUTH + "operSvr", operatorbaseapi, AUTH + "operAppId", appId, AUTH + "operAppPwd", appPwd);
    }

    public void setUserID(String userId) {
        write(AUTH + "userID", userId);
    }

    public void setUserAccount(String account, String pwd) {
        write(AUTH + "userAccount", account, AUTH + "userPwd", pwd);
    }

    public void changeUserPwd(String userpwd) {
        write(AUTH + "userPwd", userpwd);
    }

    public void setUserPwdModified(boolean isUserPwdModified) {
        write(AUTH + "userPwdModified", String.valueOf(isUserPwdModified));
    }

    public void setUserBindSN(String tvbindsn) {
        write(AUTH + "userBindSN", tvbindsn);
    }

    public long getUpgradeDelay() {
        return local.upgradeDelay;
    }

    public long getUpgradePeriod() {
        return local.upgradePeriod;
    }

    public long getInsideUpgradeDelay() {
        return local.insideUpgradeDelay;
    }

    public long getInsideUpgradePeriod() {
        return local.insideUpgradePeriod;
    }

    public long getEpgDelay() {
        return local.epgDelay;
    }

    public long getEpgPeriod() {
        return local.epgPeriod;
    }

    public long getLauncherDataPeriod() {
        return local.launcherDataPeriod;
    }

    public long getWeatherDelay() {
        return local.weatherDelay;
    }

    public long getWeatherPeriod() {
        return local.weatherPeriod;
    }

    public long getMessageDelay() {
        return local.messageDelay;
    }

    public long getMessagePeriod() {
        return local.messagePeriod;
    }

    public long getUpgradeFileMaxSize() {
        return local.upgradeFileMaxSize;
    }

    public long getUpgradeLeftSize() {
        return local.upgradeLeftSize;
    }

    public int getEpgItemCacheCount() {
        return local.epgItemCacheCount;
    }

    public long getEpgExpired() {
        return local.epgExpired;
    }

    public long getEpgCacheMaxSize() {
        return local.epgCacheMaxSize;
    }

    public long getEpgFileExpired() {
        return local.epgFileExpired;
    }

    public long getImgCacheMaxSize() {
        return local.imgCacheMaxSize;
    }

    public long getImgFileExpired() {
        return local.imgFileExpired;
    }

    public int getMessageMaxCount() {
        return local.messageMaxCount;
    }

    public int getBookmarkMaxCount() {
        return local.bookmarkMaxCount;
    }

    public int getFavoriteMaxCount() {
        return local.favoriteMaxCount;
    }

    public int getRecordMaxCount() {
        return local.recordMaxCount;
    }
}

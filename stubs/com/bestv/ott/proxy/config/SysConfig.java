package com.bestv.ott.proxy.config;

/**
 * Stand-in for the set-top-box SDK's system configuration that ConfigProxy.getSysConfig()
 * returns, which no registry serves: the "sys." group of box.properties, one field per key
 * (field name = key without "sys."). ConfigProxy builds it with Gson, so numbers and flags
 * are read as numbers and booleans, and getSysConfig JSON text is this object.
 */
public class SysConfig {
    String targetOEM;
    String sn;
    String stbID;
    String tvID;
    String tvProfile;
    String loadingBg;
    String launcherBg;
    String onlineVideoBg;
    String launcherNavModel;
    int ottMode;
    boolean insideLiteMode;
    boolean fullMode;
    boolean loadGuideVideo;
    boolean useUmeng;
    boolean likeDislikeEnable;
    boolean ratingEnable;
    boolean playUrlsOneByOne;
    boolean pppoeSwitch;
    boolean showBroadband;
    boolean vodShowNetInfo;
    boolean detectEpg;
    boolean offlineMode;
    boolean logMode;
    boolean itemTarget;
    boolean singleGetShortVideoPlayUrl;
    boolean liveTest;
    String beansVersion;
    String insideVersion;

    public String getStbID() {
        return stbID;
    }
}

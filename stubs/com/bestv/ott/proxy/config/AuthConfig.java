package com.bestv.ott.proxy.config;

/**
 * Stand-in for the set-top-box SDK's sign-in configuration that ConfigProxy.getAuthConfig()
 * returns, which no registry serves: the "auth." group of box.properties, one field per key
 * (field name = key without "auth."), overridden by what ConfigProxy's setters write.
 * Passwords are kept in ConfigProxy's store only and are not part of this object or its JSON.
 */
public class AuthConfig {
    String ossSvr;
    String ossOpenUrl;
    String ossOpenProductId;
    String ossOpenClientId;
    String ossLoginUrl;
    String ossLoginAppId;
    boolean ossLoginProduct;
    String operSvr;
    String operOpenUrl;
    String operLoginUrl;
    String operAppId;
    String userAccount;
    String userID;
    String userGroup;
    String userToken;
    String userBindSN;
    boolean userPwdModified;
    String imgSrvAddress;
    String epgSrvAddress;

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getImgSrvAddress() {
        return imgSrvAddress;
    }

    public String getEpgSrvAddress() {
        return epgSrvAddress;
    }
}

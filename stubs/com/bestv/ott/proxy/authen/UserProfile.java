package com.bestv.ott.proxy.authen;

import com.bestv.ott.proxy.config.AuthConfig;

/**
 * Stand-in for the set-top-box SDK's user profile that AuthenProxy.getUserProfile() returns,
 * which no registry serves: the logged-in account's fields, copied from the configuration's
 * auth group (auth.userAccount, auth.userID, auth.userGroup, auth.userToken,
 * auth.imgSrvAddress, auth.epgSrvAddress).
 */
public class UserProfile {
    private final String userAccount;
    private final String userID;
    private final String userGroup;
    private final String userToken;
    private final String imgSrvAddress;
    private final String epgSrvAddress;

    UserProfile(AuthConfig config) {
        userAccount = config.getUserAccount();
        userID = config.getUserID();
        userGroup = config.getUserGroup();
        userToken = config.getUserToken();
        imgSrvAddress = config.getImgSrvAddress();
        epgSrvAddress = config.getEpgSrvAddress();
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

    public String getIMGSrvAddress() {
        return imgSrvAddress;
    }

    public String getEpgSrvAddress() {
        return epgSrvAddress;
    }
}

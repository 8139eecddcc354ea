package com.bestv.ott.proxy.authen;

import com.bestv.ott.proxy.config.AuthConfig;
import com.bestv.ott.proxy.config.ConfigProxy;

/**
 * Stand-in for the set-top-box SDK's AuthenProxy, which no registry serves. The sign-in and
 * billing services are not rebuilt: this answers from local state. Open and login succeed once
 * the configuration holds an account (ConfigProxy.setUserAccount), and the opened and
 * logged-in flags follow; the user profile and module addresses come from the configuration;
 * the server time is this machine's clock. Every auth and order call answers UNPAID with no
 * play URL.
 * <p>
 * Return codes: OK 0; NO_ACCOUNT 1 (open or login with no account configured); NOT_LOGGED_IN 2
 * (a call that needs a login before one); UNPAID 3 (every auth and order call); NO_PARAM 4
 * (a React open or login with no request, see ReactAuthenProxy).
 */
public class AuthenProxy {

    public static final int OK = 0;
    public static final int NO_ACCOUNT = 1;
    public static final int NOT_LOGGED_IN = 2;
    /** The answer of every play, auth, order, product, record and subscribe call. */
    public static final int UNPAID = 3;
    public static final int NO_PARAM = 4;
    public static final String UNPAID_MSG = "unpaid: billing is not served on this box";

    private static final AuthenProxy INSTANCE = new AuthenProxy();

    private boolean ossOpened;
    private boolean ossLogined;
    private boolean operOpened;
    private boolean operLogined;
    private boolean firstRun = true;

    private AuthenProxy() {
    }

    public static AuthenProxy getInstance() {
        return INSTANCE;
    }

    private static boolean hasAccount() {
        String account = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
        return account != null && !account.trim().isEmpty();
    }

    private static AuthResult signIn(boolean done) {
        return done ? new AuthResult(OK, "ok") : new AuthResult(NO_ACCOUNT, "no user account configured");
    }

    public synchronized AuthResult ossOpen() {
        ossOpened = hasAccount();
        return signIn(ossOpened);
    }

    public synchronized AuthResult ossLogin() {
        ossLogined = hasAccount();
        return signIn(ossLogined);
    }

    public synchronized AuthResult operOpen() {
        operOpened = hasAccount();
        return signIn(operOpened);
    }

    public synchronized AuthResult operLogin() {
        operLogined = hasAccount();
        return signIn(operLogined);
    }

    public synchronized boolean isOssOpened() {
        return ossOpened;
    }

    public synchronized boolean isOssLogined() {
        return ossLogined;
    }

    public synchronized boolean isOperOpened() {
        return operOpened;
    }

    public synchronized boolean isOperLogined() {
        return operLogined;
    }

    /** Nothing to move on this box: done once logged in. */
    public synchronized AuthResult changeDevice() {
        return ossLogined ? new AuthResult(OK, "ok") : new AuthResult(NOT_LOGGED_IN, "not logged in");
    }

    /** Once logged in, writes the new password into the configuration. */
    public synchronized AuthResult changeUserPwd(String userPwd) {
        if (!ossLogined) {
            return new AuthResult(NOT_LOGGED_IN, "not logged in");
        }
        ConfigProxy.getInstance().changeUserPwd(userPwd);
        return new AuthResult(OK, "ok");
    }

    /** The logged-in account's profile, from the configuration; null before a login. */
    public synchronized UserProfile getUserProfile() {
        if (!ossLogined && !operLogined) {
            return null;
        }
        AuthConfig config = ConfigProxy.getInstance().getAuthConfig();
        return new UserProfile(config);
    }

    /** This machine's clock, in milliseconds. */
    public long getServerTime() {
        return System.currentTimeMillis();
    }

    /** The named module's address from the configuration ("module." + name), null when none. */
    public String getModuleService(String name) {
        return ConfigProxy.getInstance().getModuleService(name);
    }

    /** True until it has been asked once. */
    public synchronized boolean isFirstRun() {
        boolean first = firstRun;
        firstRun = false;
        return first;
    }

    public AuthResult auth(AuthParam param, long timeout) {
        return new AuthResult(UNPAID, UNPAID_MSG);
    }

    public AuthResult order(AuthParam param, long timeout) {
        return new AuthResult(UNPAID, UNPAID_MSG);
    }
}

// Stand-in for the set-top-box SDK's ReactUpgradeProxy, which no registry serves: written from
// this repo's callers. There is no upgrade server here, so no newer version is ever found; the
// OS version is the device's and the component versions come from the box settings (ConfigProxy).
package com.bestv.ott.reactproxy.proxy.upgrade;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bestv.ott.proxy.config.ConfigProxy;

/**
 * Version checks for JavaScript.
 */
public class ReactUpgradeProxy {

    private static final String TAG = "ReactUpgradeProxy";

    /** checkVersion's answer when there is no newer version. */
    public static final int NO_NEWER_VERSION = 0;

    public ReactUpgradeProxy(Context context) {
    }

    /** Asks the upgrade server for a newer version; with none to reach, there is none. */
    public int checkVersion(Context context, boolean needTip) {
        Log.d(TAG, "checkVersion(needTip=" + needTip + "): no upgrade server, no newer version");
        return NO_NEWER_VERSION;
    }

    /** The device's Android version. */
    public String detectOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /** The beans component version of the box settings. */
    public String detectBeansVersion(Context context) {
        return ConfigProxy.getInstance().getBeansVersion();
    }

    /** The inside component version of the box settings. */
    public String detectInsideVersion(Context context) {
        return ConfigProxy.getInstance().getInsideVersion();
    }
}

// Stand-in for the set-top-box SDK's ReactSysPropertiesProxy, which no registry serves: written
// from this repo's callers; reads and writes the system property store (android.os.SystemProperties),
// the same store UtilsProxy and ImageUtils use.
package com.bestv.ott.reactproxy.proxy.config;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

/**
 * System properties for JavaScript.
 */
public class ReactSysPropertiesProxy {

    private static final String TAG = "ReactSysPropertiesProxy";

    public ReactSysPropertiesProxy(Context context) {
    }

    /** The property's value, defaultValue when it is unset or empty. */
    public String getProperty(String key, String defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        return SystemProperties.get(key, defaultValue);
    }

    /** Sets the property; false when the key is missing or the system refuses. */
    public boolean setProperty(String key, String value) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        try {
            SystemProperties.set(key, value == null ? "" : value);
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "set " + key + ": " + e);
            return false;
        }
    }
}

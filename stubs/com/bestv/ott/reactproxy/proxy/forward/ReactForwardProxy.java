// Stand-in for the set-top-box SDK's ReactForwardProxy, which no registry serves: written from
// this repo's callers; builds Intents from forward info JSON and starts them, and answers the
// forward info of installed apps from the PackageManager.
package com.bestv.ott.reactproxy.proxy.forward;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Starts activities from forward info, a JSON object with the keys below (all optional, but at
 * least one of action, packageName, className and uri is needed):
 * <pre>
 * {"action": "...", "packageName": "...", "className": "...", "uri": "...",
 *  "extras": {"name": value, ...}}
 * </pre>
 * className may start with "." (taken in packageName) and without packageName is taken in this
 * app. packageName alone starts that app's launch activity. Extras keep their JSON type: text,
 * boolean, int, long or double; objects and arrays are put as their JSON text, nulls are left out.
 */
public class ReactForwardProxy {

    private static final String TAG = "ReactForwardProxy";

    public static final String KEY_ACTION = "action";
    public static final String KEY_PACKAGE = "packageName";
    public static final String KEY_CLASS = "className";
    public static final String KEY_URI = "uri";
    public static final String KEY_EXTRAS = "extras";

    private final Context mContext;

    public ReactForwardProxy(Context context) {
        mContext = context;
    }

    /**
     * Starts the activity the forward info names; true when it was started, false for bad JSON
     * or when no activity handles it.
     */
    public boolean startActivityByForwardInfo(String json) {
        Intent intent;
        try {
            intent = toIntent(new JSONObject(json));
        } catch (JSONException | NullPointerException e) {
            Log.w(TAG, "bad forward info: " + json);
            return false;
        }
        if (intent == null) {
            Log.w(TAG, "forward info names nothing to start: " + json);
            return false;
        }
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            Log.w(TAG, "no activity handles " + intent);
            return false;
        }
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.w(TAG, "start " + intent + ": " + e);
            return false;
        }
    }

    /**
     * The forward info (action, packageName, className) of the launch activity of the installed
     * app whose package or label is appName; null when there is none.
     */
    public String getAppForwardInfo(String appName) {
        if (appName == null || appName.isEmpty()) {
            return null;
        }
        PackageManager pm = mContext.getPackageManager();
        Intent launch = launchIntent(pm, appName);
        if (launch == null) {
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            for (ApplicationInfo app : apps) {
                CharSequence label = app.loadLabel(pm);
                if (label != null && appName.equals(label.toString())) {
                    launch = launchIntent(pm, app.packageName);
                    if (launch != null) {
                        break;
                    }
                }
            }
        }
        if (launch == null || launch.getComponent() == null) {
            return null;
        }
        ComponentName component = launch.getComponent();
        try {
            JSONObject info = new JSONObject();
            info.put(KEY_ACTION, launch.getAction() != null ? launch.getAction() : Intent.ACTION_MAIN);
            info.put(KEY_PACKAGE, component.getPackageName());
            info.put(KEY_CLASS, component.getClassName());
            return info.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static Intent launchIntent(PackageManager pm, String packageName) {
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = pm.getLeanbackLaunchIntentForPackage(packageName);
        }
        return intent;
    }

    /** The Intent of the forward info; null when it names nothing to start. */
    private Intent toIntent(JSONObject info) throws JSONException {
        String action = info.optString(KEY_ACTION, "");
        String pkg = info.optString(KEY_PACKAGE, "");
        String cls = info.optString(KEY_CLASS, "");
        String uri = info.optString(KEY_URI, "");

        Intent intent;
        if (!pkg.isEmpty() && cls.isEmpty() && action.isEmpty() && uri.isEmpty()) {
            intent = launchIntent(mContext.getPackageManager(), pkg);
            if (intent == null) {
                intent = new Intent().setPackage(pkg);
            }
        } else if (action.isEmpty() && pkg.isEmpty() && cls.isEmpty() && uri.isEmpty()) {
            return null;
        } else {
            intent = new Intent();
            if (!action.isEmpty()) {
                intent.setAction(action);
            }
            if (!uri.isEmpty()) {
                intent.setData(Uri.parse(uri));
            }
            if (!cls.isEmpty()) {
                String owner = pkg.isEmpty() ? mContext.getPackageName() : pkg;
                intent.setClassName(owner, cls.startsWith(".") ? owner + cls : cls);
            } else if (!pkg.isEmpty()) {
                intent.setPackage(pkg);
            }
        }

        JSONObject extras = info.optJSONObject(KEY_EXTRAS);
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = extras.get(key);
                if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, ((Boolean) value).booleanValue());
                } else if (value instanceof Integer) {
                    intent.putExtra(key, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    intent.putExtra(key, ((Long) value).longValue());
                } else if (value instanceof Number) {
                    intent.putExtra(key, ((Number) value).doubleValue());
                } else if (value != null && value != JSONObject.NULL) {
                    intent.putExtra(key, value.toString());
                }
            }
        }
        return intent;
    }
}

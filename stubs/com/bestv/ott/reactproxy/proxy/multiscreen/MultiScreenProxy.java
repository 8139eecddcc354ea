// Stand-in for the set-top-box SDK's MultiScreenProxy, which no registry serves: written from this
// repo's callers. There is no multi-screen server here: login fails, no device is bound, and the
// two image paths name files under the app's files folder that nothing draws.
package com.bestv.ott.reactproxy.proxy.multiscreen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

/**
 * Multi-screen (phone to box) binding without a server.
 */
public class MultiScreenProxy {

    private static final String TAG = "MultiScreenProxy";

    /** Action of the activity that lists the bound devices. */
    public static final String ACTION_BIND_LIST = "ott.intent.action.MULTISCREEN_BIND_LIST";
    /** Folder, under the app's files folder, of the two images. */
    public static final String IMAGE_DIR = "multiscreen";
    /** Image of the client download address. */
    public static final String DOWNLOAD_URL_IMAGE = "download_url.png";
    /** Image of the bind code. */
    public static final String BIND_CODE_IMAGE = "bind_code.png";

    /** Told how the multi-screen login ended. */
    public interface MultiLoginCallback {
        void onLoginSuccess();

        void onLoginFailure();
    }

    /** Told how many devices are bound. */
    public interface MultiBindListCallback {
        void onBindListSize(int size);
    }

    private final Context mContext;
    private String mDownloadUrlImagePath;
    private String mBindCodeImagePath;

    public MultiScreenProxy(Context context) {
        mContext = context;
    }

    /** Logs in to the multi-screen server; with none to reach, it fails. */
    public void startMultiLogin(MultiLoginCallback callback) {
        Log.d(TAG, "no multi-screen server, login fails");
        if (callback != null) {
            callback.onLoginFailure();
        }
    }

    /** Answers the number of bound devices: none. */
    public void getBindListSize(MultiBindListCallback callback) {
        if (callback != null) {
            callback.onBindListSize(0);
        }
    }

    /** Makes the two image paths (and their folder) under the app's files folder. */
    public void makeImagePath() {
        File dir = new File(mContext.getFilesDir(), IMAGE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "cannot make " + dir);
        }
        mDownloadUrlImagePath = new File(dir, DOWNLOAD_URL_IMAGE).getAbsolutePath();
        mBindCodeImagePath = new File(dir, BIND_CODE_IMAGE).getAbsolutePath();
    }

    /** Path of the download address image; null before makeImagePath. */
    public String getDownloadUrlImagePath() {
        return mDownloadUrlImagePath;
    }

    /** Path of the bind code image; null before makeImagePath. */
    public String getBindCodeImagePath() {
        return mBindCodeImagePath;
    }

    /** Starts the activity of ACTION_BIND_LIST (logged when none handles it). */
    public void startBindListActivity() {
        Intent intent = new Intent(ACTION_BIND_LIST);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + ACTION_BIND_LIST);
        }
    }
}

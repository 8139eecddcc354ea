// Stand-in for the set-top-box SDK's ReactScreenSaverProxy, which no registry serves: written from
// this repo's callers. The screen saver is a system part not had here; this keeps whether it is
// initialised and whether it is paused on the current page.
package com.bestv.ott.reactproxy.proxy.screensaver;

import android.content.Context;
import android.util.Log;

/**
 * Screen saver state for JavaScript. Pausing needs init first; uninit also ends the pause.
 */
public class ReactScreenSaverProxy {

    private static final String TAG = "ReactScreenSaverProxy";

    private Context mContext;
    private boolean mInited;
    private boolean mPaused;

    public ReactScreenSaverProxy() {
    }

    public synchronized void init(Context context) {
        mContext = context;
        mInited = true;
        Log.d(TAG, "init");
    }

    public synchronized void uninit() {
        mContext = null;
        mInited = false;
        mPaused = false;
        Log.d(TAG, "uninit");
    }

    /** Keeps the screen saver off while on this page. */
    public synchronized void pauseOnThisPage() {
        if (!mInited) {
            Log.w(TAG, "pauseOnThisPage before init, ignored");
            return;
        }
        mPaused = true;
        Log.d(TAG, "paused on this page");
    }

    public synchronized void unpauseOnThisPage() {
        if (!mInited) {
            Log.w(TAG, "unpauseOnThisPage before init, ignored");
            return;
        }
        mPaused = false;
        Log.d(TAG, "unpaused on this page");
    }
}

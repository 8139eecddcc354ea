// Stand-in for the set-top-box SDK's GlobalContext, which no registry serves: written from this
// repo's callers.
package com.bestv.ott.utils;

import android.content.Context;

/**
 * Holds the application Context for code that has none at hand.
 */
public class GlobalContext {

    private static final GlobalContext INSTANCE = new GlobalContext();

    private volatile Context mContext;

    private GlobalContext() {
    }

    public static GlobalContext getInstance() {
        return INSTANCE;
    }

    /** Keeps the application Context of context. */
    public void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            mContext = app != null ? app : context;
        }
    }

    /** The application Context that init kept. */
    public Context getContext() {
        return mContext;
    }

    /** The text of string resource resId. */
    public String getString(int resId) {
        return mContext.getString(resId);
    }
}

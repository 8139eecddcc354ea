// Stand-in for the set-top-box SDK's DisplayUtils, which no registry serves: written from this
// repo's callers.
package com.bestv.ott.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Display measures.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    /** The display's width in pixels (the system's display when context is null). */
    public static int getScreenWidth(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics().widthPixels;
    }
}

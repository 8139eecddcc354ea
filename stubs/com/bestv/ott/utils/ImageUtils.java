// Stand-in for the set-top-box SDK's ImageUtils, which no registry serves: written from this
// repo's callers; reads the system property store (android.os.SystemProperties).
package com.bestv.ott.utils;

import android.os.SystemProperties;

/**
 * Image helpers.
 */
public class ImageUtils {

    /** System property that switches gray mode on with "1" or "true". */
    public static final String GRAY_MODEL_PROPERTY = "persist.sys.gray_model";

    private ImageUtils() {
    }

    /** Whether gray mode is on. */
    public static boolean checkGrayModel() {
        String value = SystemProperties.get(GRAY_MODEL_PROPERTY, "").trim();
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}

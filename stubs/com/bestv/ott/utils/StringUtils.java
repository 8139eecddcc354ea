// Stand-in for the set-top-box SDK's StringUtils, which no registry serves: written from this
// repo's callers.
package com.bestv.ott.utils;

/**
 * Text helpers.
 */
public class StringUtils {

    private StringUtils() {
    }

    /** The whole number the text holds (surrounding blanks ignored); 0 when it holds none. */
    public static int stringToInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

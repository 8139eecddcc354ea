// Stand-in for the set-top-box SDK's LogUtils, which no registry serves: written from this
// repo's callers; every overload writes to android.util.Log.
package com.bestv.ott.utils;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Logging helpers. A message with format arguments is passed through String.format;
 * values are joined with ", ", arrays shown element by element.
 */
public class LogUtils {

    private LogUtils() {
    }

    /** Debug log of a message, formatted with args when there are any. */
    public static void debug(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    /** Debug log of one or more values. */
    public static void debug(String tag, Object... values) {
        Log.d(tag, join(values));
    }

    /** Error log of a message, formatted with args when there are any. */
    public static void error(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    /** Info log of a message, formatted with args when there are any. */
    public static void showLog(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            return msg + " " + join(args);
        }
    }

    private static String join(Object... values) {
        if (values == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object v = values[i];
            sb.append(v instanceof Object[] ? Arrays.deepToString((Object[]) v) : String.valueOf(v));
        }
        return sb.toString();
    }
}

// Stand-in for the set-top-box SDK's uiutils, which no registry serves: written from this
// repo's callers.
package com.bestv.ott.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * UI helpers.
 */
public class uiutils {

    /** An activity was started. */
    public static final int FORWARD_OK = 0;
    /** No activity to start from. */
    public static final int FORWARD_NO_ACTIVITY = -1;
    /** The uri cannot be parsed into a scheme. */
    public static final int FORWARD_BAD_URI = -2;
    /** No activity handles the uri (or it may not be started). */
    public static final int FORWARD_NOT_FOUND = -3;

    private uiutils() {
    }

    /** Opens uri with ACTION_VIEW from activity; answers one of the FORWARD_ codes. */
    public static int uriForward(Activity activity, String uri) {
        if (activity == null) {
            return FORWARD_NO_ACTIVITY;
        }
        if (uri == null || uri.trim().length() == 0) {
            return FORWARD_BAD_URI;
        }
        Uri parsed = Uri.parse(uri.trim());
        if (parsed.getScheme() == null) {
            return FORWARD_BAD_URI;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, parsed));
            return FORWARD_OK;
        } catch (ActivityNotFoundException | SecurityException e) {
            return FORWARD_NOT_FOUND;
        }
    }
}

// Stand-in for the set-top-box SDK's HomeKeyWatcher, which no registry serves: written from this
// repo's callers; listens for the system's ACTION_CLOSE_SYSTEM_DIALOGS broadcast.
package com.bestv.ott.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells its listener when the home key is pressed or long-pressed, from the "reason" extra
 * of ACTION_CLOSE_SYSTEM_DIALOGS.
 */
public class HomeKeyWatcher {

    /** Extra of ACTION_CLOSE_SYSTEM_DIALOGS that says why the dialogs close. */
    public static final String EXTRA_REASON = "reason";
    /** Reason sent for a home key press. */
    public static final String REASON_HOME_KEY = "homekey";
    /** Reason sent for a home key long press (the recent apps list). */
    public static final String REASON_LONG_PRESS = "recentapps";

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context mContext;
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeKeyWatcher(Context context) {
        mContext = context;
    }

    /** Sets the listener and, the first time, starts listening for the broadcast. */
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        if (mReceiver != null || listener == null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                OnHomePressedListener l = mListener;
                String reason = intent.getStringExtra(EXTRA_REASON);
                if (l == null || reason == null) {
                    return;
                }
                if (REASON_HOME_KEY.equals(reason)) {
                    l.onHomePressed();
                } else if (REASON_LONG_PRESS.equals(reason)) {
                    l.onHomeLongPressed();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }
}
